/*
 * Supplies a Koin definition function declared to yield a LoginCodeUseCase, building it as a
 * LoginUseCase over the scope's LoginRepository.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.LoginRepository
import com.veltavo.luna.domain.usecases.login.LoginCodeUseCase
import com.veltavo.luna.domain.usecases.login.LoginUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LoginUseCaseFactory2 : (Scope, DefinitionParameters) -> LoginCodeUseCase {
    /**
     * This compiles only because LoginUseCase is a LoginCodeUseCase, and callers see just the
     * declared type.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LoginCodeUseCase =
        LoginUseCase(scope.get<LoginRepository>())
}

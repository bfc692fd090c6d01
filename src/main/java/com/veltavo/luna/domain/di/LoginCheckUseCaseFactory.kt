/*
 * Supplies a Koin definition function that builds a new LoginCheckUseCase around the
 * LoginRepository resolved from the scope on each invocation.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.LoginRepository
import com.veltavo.luna.domain.usecases.login.LoginCheckUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LoginCheckUseCaseFactory : (Scope, DefinitionParameters) -> LoginCheckUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LoginCheckUseCase =
        LoginCheckUseCase(scope.get<LoginRepository>())
}

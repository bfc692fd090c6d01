/*
 * Supplies a Koin definition function that builds a new LoginSessionUseCase around the
 * LoginRepository resolved from the scope on each invocation.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.LoginRepository
import com.veltavo.luna.domain.usecases.login.LoginSessionUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LoginSessionUseCaseFactory : (Scope, DefinitionParameters) -> LoginSessionUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LoginSessionUseCase =
        LoginSessionUseCase(scope.get<LoginRepository>())
}

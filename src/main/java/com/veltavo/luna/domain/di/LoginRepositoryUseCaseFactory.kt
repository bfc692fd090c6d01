/*
 * Supplies a Koin definition function that builds a new GetUserLoginStateUseCase around the
 * LoginRepository resolved from the scope on each invocation.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.LoginRepository
import com.veltavo.luna.domain.usecases.login.GetUserLoginStateUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LoginRepositoryUseCaseFactory : (Scope, DefinitionParameters) -> GetUserLoginStateUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetUserLoginStateUseCase =
        GetUserLoginStateUseCase(scope.get<LoginRepository>())
}

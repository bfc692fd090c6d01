package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.LoginRepository
import com.veltavo.luna.domain.usecases.login.LoginSessionUseCase
import org.koin.core.parameter.a
import org.koin.core.scope.Scope

/**
 * Builds LoginSessionUseCase from LoginRepository resolved in the same scope.
 */
object LoginSessionUseCaseFactory : (Scope, a) -> LoginSessionUseCase {
    override fun invoke(scope: Scope, parameters: a): LoginSessionUseCase =
        LoginSessionUseCase(scope.get<LoginRepository>())
}

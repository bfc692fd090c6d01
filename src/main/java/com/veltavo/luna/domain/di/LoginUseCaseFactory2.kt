package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.LoginRepository
import com.veltavo.luna.domain.usecases.login.LoginCodeUseCase
import com.veltavo.luna.domain.usecases.login.LoginUseCase
import org.koin.core.parameter.a
import org.koin.core.scope.Scope

/**
 * Declared type is LoginCodeUseCase but the instance built is LoginUseCase, so callers see only
 * the LoginCodeUseCase surface.
 */
object LoginUseCaseFactory2 : (Scope, a) -> LoginCodeUseCase {
    override fun invoke(scope: Scope, parameters: a): LoginCodeUseCase =
        LoginUseCase(scope.get<LoginRepository>())
}

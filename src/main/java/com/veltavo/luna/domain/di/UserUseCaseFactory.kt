package com.veltavo.luna.domain.di

import com.veltavo.luna.data.login.UserProfileStore
import com.veltavo.luna.domain.usecases.user.GetAuthTokenUseCase
import org.koin.core.parameter.a
import org.koin.core.scope.Scope

/**
 * Koin factory for GetAuthTokenUseCase; the parameters argument is never read, so callers need
 * pass no parameters.
 */
object UserUseCaseFactory : (Scope, a) -> GetAuthTokenUseCase {
    override fun invoke(scope: Scope, parameters: a): GetAuthTokenUseCase =
        GetAuthTokenUseCase(scope.get<UserProfileStore>())
}

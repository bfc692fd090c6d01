/*
 * Supplies a Koin definition function that builds a new GetAuthTokenUseCase from the scope's
 * UserProfileStore, not from the UserTokenStore.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.login.UserProfileStore
import com.veltavo.luna.domain.usecases.user.GetAuthTokenUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UserUseCaseFactory : (Scope, DefinitionParameters) -> GetAuthTokenUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetAuthTokenUseCase =
        GetAuthTokenUseCase(scope.get<UserProfileStore>())
}

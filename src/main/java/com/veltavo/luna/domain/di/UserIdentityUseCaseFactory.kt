/*
 * Creates GetUserTokenUseCase with the UserProfileStore from the scope as its only dependency.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.login.UserProfileStore
import com.veltavo.luna.domain.usecases.user.GetUserTokenUseCase
import org.koin.core.scope.Scope

object UserIdentityUseCaseFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> GetUserTokenUseCase {
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): GetUserTokenUseCase =
        GetUserTokenUseCase(
            scope.get<UserProfileStore>()
        )
}

/*
 * Assembles FetchAndStoreUserInformationUseCase from six scope-resolved collaborators: the Sonic
 * API repository, the profile store, the entitlement check and partner attribute use cases, the
 * user cache data source and the user mapper.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.datasources.UserCacheDataSource
import com.veltavo.luna.data.login.UserProfileStore
import com.veltavo.luna.data.repository.mappers.SonicUserMapper
import com.veltavo.luna.domain.usecases.subscriptions.CheckUserEntitlementsUseCase
import com.veltavo.luna.domain.usecases.user.FetchAndStoreUserInformationUseCase
import com.veltavo.luna.domain.usecases.user.GetPartnerAttributesUseCase
import org.koin.core.scope.Scope

object UserSubscriptionUseCaseFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> FetchAndStoreUserInformationUseCase {
    /**
     * Arguments are positional and must follow the constructor's order; the two nested use cases
     * need their own definitions in the scope.
     */
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): FetchAndStoreUserInformationUseCase =
        FetchAndStoreUserInformationUseCase(
            scope.get<SonicApiRepository>(),
            scope.get<UserProfileStore>(),
            scope.get<CheckUserEntitlementsUseCase>(),
            scope.get<GetPartnerAttributesUseCase>(),
            scope.get<UserCacheDataSource>(),
            scope.get<SonicUserMapper>(),
        )
}

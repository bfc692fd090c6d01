/*
 * Decides whether the user has active entitlements by fetching the entitlements summary, mapping
 * it to a content state and counting only Ready as active. An unauthenticated error turns into
 * false, and any other error is passed on unchanged. Each successful result is then written to the
 * profile store.
 */
package com.veltavo.luna.domain.usecases.subscriptions

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.login.UserProfileStore
import com.veltavo.luna.data.models.ContentState
import com.veltavo.luna.data.models.mappers.ModelMappers
import com.veltavo.luna.mappers.LunaError
import com.veltavo.sonicclient.model.SUserEntitlementsSummary
import io.reactivex.Single

class CheckUserEntitlementsUseCaseImpl(
    val userPersistentDataSource: UserProfileStore,
    val sonicRepository: SonicApiRepository
) : CheckUserEntitlementsUseCase {
    override fun hasEntitlements(): Single<Boolean> {
        return sonicRepository.entitlementsSummary()
            .map(::toEntitlementStatus)
            .map(::isActiveStatus)
            .onErrorResumeNext(::handleEntitlementsError)
            .doOnSuccess {
                storeHasEntitlements(it)
            }
    }

    private fun storeHasEntitlements(hasEntitlements: Boolean) =
        userPersistentDataSource.setHasEntitlements(hasEntitlements)

    companion object {
        private fun toEntitlementStatus(entitlements: SUserEntitlementsSummary) =
            ModelMappers.entitlementsMapper.invoke(entitlements)

        // Any other ContentState subtype yields false.
        private fun isActiveStatus(status: ContentState) = status is ContentState.Ready

        private fun handleEntitlementsError(error: Throwable): Single<Boolean> =
            if (error is LunaError.LunaUnauthenticatedError) Single.just(false) else Single.error(error)
    }
}

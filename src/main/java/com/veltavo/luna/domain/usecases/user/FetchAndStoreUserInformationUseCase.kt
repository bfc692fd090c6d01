/*
 * Loads the current user from the API, caches a mapped copy and writes its fields to the profile
 * store, then runs the entitlement check and the partner attribute lookup in that order. The
 * values from the two later steps are dropped, and only completion or failure is kept. Any error
 * along the chain is logged before it is passed on to the subscriber.
 */
package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.datasources.UserCacheDataSource
import com.veltavo.luna.data.login.UserProfileStore
import com.veltavo.luna.data.repository.mappers.SonicUserMapper
import com.veltavo.luna.domain.usecases.subscriptions.CheckUserEntitlementsUseCase
import com.veltavo.sonicclient.model.SUser
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber

/**
 * Gets the user information via sonic and then updates the user data store.
 */
class FetchAndStoreUserInformationUseCase(
    private val sonicRepository: SonicApiRepository,
    private val userPersistentDataSource: UserProfileStore,
    private val checkUserEntitlementsUseCase: CheckUserEntitlementsUseCase,
    private val getPartnerAttributesUseCase: GetPartnerAttributesUseCase,
    private val userCacheDataSource: UserCacheDataSource,
    private val sUserToUserMapper: SonicUserMapper
) {
    fun fetchAndStoreUserInformation() =
        fetchUser()
            .andThen(checkUserEntitlementsUseCase.hasEntitlements().asCompletable())
            .andThen(getPartnerAttributesUseCase.getPartnerAttributes().asCompletable())
            .doOnError { Timber.e(it) }

    fun fetchUser() =
        sonicRepository.getMe().flatMapCompletable { sUser ->
            Completable.fromAction { storeUserInformation(sUser) }
        }

    private fun storeUserInformation(user: SUser) {
        userCacheDataSource.cacheUser(sUserToUserMapper.toUser(user))

        userPersistentDataSource.apply {
            // Null fields become empty strings or an empty set, so the store never receives null.
            setUserId(user.id.orEmpty())
            setUserName(user.username.orEmpty())
            setSelectedProfileId(user.selectedProfileId.orEmpty())
            setUserProducts(user.products.orEmpty().toSet())
            setCurrentLocationTerritory(user.currentLocationTerritory.orEmpty())
            setCurrentLocationSovereignTerritory(user.currentLocationSovereignTerritory.orEmpty())
            setVerifiedHomeTerritoryHint(user.verifiedHomeTerritory.orEmpty())
            // A missing value counts as not located in the EU.
            setUserLocatedInEu(user.currentlyLocatedInEU ?: false)
        }
    }

    /**
     * Drops the emitted value through a Flowable, keeping only success or error.
     */
    fun <T> Single<T>.asCompletable() =
        this.toFlowable().ignoreElements()
}

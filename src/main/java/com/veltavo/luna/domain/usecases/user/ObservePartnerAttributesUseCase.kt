/*
 * Turns the login state stream into a stream of partner attribute lists. A logged-out state yields
 * an empty list. A logged-in state yields the stored list, or a fresh fetch when that list is
 * empty, which is mapped and saved before it is emitted.
 */
package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.login.PartnerAttributesStore
import com.veltavo.luna.data.models.PartnerAttribute
import com.veltavo.luna.data.models.mappers.ModelMappers
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.domain.usecases.login.ObserveUserLoginStateUseCase
import com.veltavo.sonicclient.model.SPartnerAttributes
import io.reactivex.Observable

class ObservePartnerAttributesUseCase(
    private val observeUserLoginStateUseCase: ObserveUserLoginStateUseCase,
    private val partnerAttributesPersistentDataSource: PartnerAttributesStore,
    private val sonicRepository: SonicApiRepository

) {
    fun observePartnerAttributes(): Observable<List<PartnerAttribute>> {
        return observeUserLoginStateUseCase
            .invoke()
            .flatMap {
                when (it) {
                    is LoginState.LoggedOutState -> Observable.just(emptyList())
                    is LoginState.LoggedInState -> getCachedOrFetchPartnerAttributes()
                }
            }
    }

    fun getCachedOrFetchPartnerAttributes(): Observable<List<PartnerAttribute>> {
        val cached = partnerAttributesPersistentDataSource.getPartnerAttributes()
        // An empty stored list counts as missing, so a user with no attributes causes a fetch on
        // every logged-in emission.
        return if (cached.isEmpty()) {
            fetchPartnerAttributes()
        } else {
            Observable.just(cached)
        }
    }

    fun fetchPartnerAttributes() =
        sonicRepository.getPartnerAttributes()
            .map(::storePartnerAttributes)
            .toObservable()

    /**
     * Saves the mapped list before returning it, so the next cache read finds it.
     */
    private fun storePartnerAttributes(partnerAttributes: List<SPartnerAttributes>): List<PartnerAttribute> {
        val cachedPartnerAttributes = ModelMappers.partnerAttributesMapper.invoke(partnerAttributes)
        partnerAttributesPersistentDataSource.setPartnerAttributes(cachedPartnerAttributes)
        return cachedPartnerAttributes
    }
}

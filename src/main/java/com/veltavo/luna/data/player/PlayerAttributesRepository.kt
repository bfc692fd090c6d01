/*
 * Fetches and updates player attributes for a namespace through SonicApiRepository and turns each
 * response into PlayerUserAttributes with PlayerAttributesMapper. A fetch pairs the attribute
 * request with the language list, while an update maps its response against region languages
 * supplied by the caller.
 */
package com.veltavo.luna.data.player

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.models.PlayerUserAttributes
import com.veltavo.luna.data.models.PlayerUserAttributesUpdate
import com.veltavo.sonicclient.model.SUserPlayerAttributesV2

import io.reactivex.Single

class PlayerAttributesRepository(
    private val sonicRepository: SonicApiRepository,
    private val mapper: PlayerAttributesMapper
) {

    fun fetchPlayerAttributes(namespace: String): Single<PlayerUserAttributes> {
        // Failed requests fall back to default attributes and an empty language list
        val attributesObservable = sonicRepository.getUserPlayerAttributes(namespace)
            .onErrorReturnItem(SUserPlayerAttributesV2())

        // zipWith waits for both Singles and pairs their results; because each has its own
        // fallback, an error in either request never reaches the zip.
        return attributesObservable
            .zipWith(
                sonicRepository.languages().onErrorReturnItem(emptyList())
            ) { userPlayerAttributes, allLanguages ->
                Pair(userPlayerAttributes, allLanguages)
            }
            .map {
                mapper.map(it.first, it.second)
            }
    }

    /**
     * This has no error fallback, so a failed update reaches the subscriber as an error.
     */
    fun updatePlayerAttributes(
        namespace: String,
        update: PlayerUserAttributesUpdate,
        regionLanguages: List<String>
    ): Single<PlayerUserAttributes> =
        sonicRepository.updateUserPlayerAttributes(namespace, update)
            .map { mapper.map(it, regionLanguages) }
}

/*
 * Reads a profile's player preferences through PlayerDataSource.getCachedOrFetchPreferences and
 * returns that Single as it is, without scheduling or error mapping.
 */
package com.veltavo.luna.domain.usecases.player

import com.veltavo.luna.data.models.PlayerUserAttributes
import com.veltavo.luna.data.player.PlayerDataSource
import io.reactivex.Single

class PlayerUseCase(private val playerDataSource: PlayerDataSource) {
    fun getPreferences(profileId: String): Single<PlayerUserAttributes> =
        playerDataSource.getCachedOrFetchPreferences(profileId)
}

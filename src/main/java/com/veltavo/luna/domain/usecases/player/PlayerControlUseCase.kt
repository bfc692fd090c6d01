/*
 * Passes a profile's preference updates and profile deletions on to PlayerDataSource. It returns
 * the data source's Completables unchanged and adds no scheduling or error mapping.
 */
package com.veltavo.luna.domain.usecases.player

import com.veltavo.luna.data.models.PlayerUserAttributesUpdate
import com.veltavo.luna.data.player.PlayerDataSource
import io.reactivex.Completable

class PlayerControlUseCase(private val playerDataSource: PlayerDataSource) {
    fun updatePreferences(profileId: String, update: PlayerUserAttributesUpdate): Completable =
        playerDataSource.updatePreferences(profileId, update)

    fun deleteProfile(profileId: String): Completable = playerDataSource.deleteProfile(profileId)
}

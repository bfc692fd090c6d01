package com.veltavo.luna.data.player

import com.veltavo.luna.data.models.PlayerUserAttributes
import com.veltavo.luna.data.models.PlayerUserAttributesUpdate
import io.reactivex.Completable
import io.reactivex.Single

/**
 * A profile's player preferences (audio and caption choices), cached on the device and kept on the
 * server.
 */
interface PlayerDataSource {
    fun refreshPreferences(profileId: String): Completable

    fun getCachedOrFetchPreferences(profileId: String): Single<PlayerUserAttributes>

    fun updatePreferences(profileId: String, update: PlayerUserAttributesUpdate): Completable

    fun deleteProfile(profileId: String): Completable
}

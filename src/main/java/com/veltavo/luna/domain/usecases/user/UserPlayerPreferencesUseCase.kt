package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.data.models.PlayerUserAttributes
import com.veltavo.luna.data.models.PlayerUserAttributesUpdate
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The user's player preferences: per profile (v2 attributes) or, in the legacy form, the list of
 * audio languages.
 */
interface UserPlayerPreferencesUseCase {
    fun getPlayerUserAttributes2(profileId: String): Single<PlayerUserAttributes>

    fun updatePlayerUserAttributes2(profileId: String, body: PlayerUserAttributesUpdate): Completable

    fun getPlayerUserPreferencesLegacy(): Single<List<String>>

    fun updatePlayerUserPreferences(language: String): Completable

    fun deleteProfile(profileId: String): Completable
}

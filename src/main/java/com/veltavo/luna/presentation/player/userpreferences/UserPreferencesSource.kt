/*
 * Produces the player user attributes from either the v2 attributes request or the legacy
 * preferences request, chosen by a runtime flag at call time. Both paths turn a failure into an
 * empty default, so subscribers get an item instead of an error. On the legacy path, the list of
 * audio languages is wrapped into the same attributes type.
 */
package com.veltavo.luna.presentation.player.userpreferences

import com.veltavo.luna.data.models.PlayerUserAttributes
import com.veltavo.luna.features.UserFeature
import io.reactivex.Observable

/**
 * Choose user preferences source based on flag.
 * Convert legacy preferences format when necessary.
 */
class UserPreferencesSource(private val userFeature: UserFeature) {

    fun getUserPreferences(): Observable<PlayerUserAttributes> {
        return if (isV2Enabled()) {
            userFeature
                .getPlayerUserAttributes2(getUserId())
                .toObservable()
                .onErrorReturnItem(PlayerUserAttributes())
        } else {
            userFeature
                .getPlayerUserPreferencesLegacy()
                .toObservable()
                .onErrorReturnItem(emptyList())
                .map { legacyAudioLanguages -> legacyAudioLanguages.toUserPreferences() }
        }
    }

    private fun isV2Enabled() =
        userFeature.runtimeConfig.enableV2UserPreferences
    private fun getUserId() =
        userFeature.userIdLegacy

    companion object {
        // The legacy list holds the preferred audio languages only.
        private fun List<String>.toUserPreferences() =
            PlayerUserAttributes(preferredAudioLanguages = this)
    }
}

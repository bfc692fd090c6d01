/*
 * Implements UserPlayerPreferencesUseCase by routing each call to a narrower use case. Per-profile
 * attributes are read through PlayerUseCase and written or deleted through PlayerControlUseCase.
 * The legacy language list comes from AudioLanguagesUseCase, and the language update goes to
 * SetUserLanguageUseCase. Every result is returned as the delegate produced it, with no extra
 * scheduling or error handling.
 */
package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.data.models.PlayerUserAttributes
import com.veltavo.luna.data.models.PlayerUserAttributesUpdate
import com.veltavo.luna.domain.usecases.language.AudioLanguagesUseCase
import com.veltavo.luna.domain.usecases.language.SetUserLanguageUseCase
import com.veltavo.luna.domain.usecases.player.PlayerControlUseCase
import com.veltavo.luna.domain.usecases.player.PlayerDataSourceUseCase
import com.veltavo.luna.domain.usecases.player.PlayerUseCase
import io.reactivex.Completable
import io.reactivex.Single

class UserPlayerPreferencesUseCaseImpl(
    private val setUserLanguageUseCase: SetUserLanguageUseCase,
    private val audioLanguagesUseCase: AudioLanguagesUseCase,
    private val playerUseCase: PlayerUseCase,
    private val playerControlUseCase: PlayerControlUseCase,
    private val playerDataSourceUseCase: PlayerDataSourceUseCase
) : UserPlayerPreferencesUseCase {

    /**
     * The v2 read for one profile; the data source decides whether a cached value serves it.
     */
    override fun getPlayerUserAttributes2(profileId: String): Single<PlayerUserAttributes> =
        playerUseCase.getPreferences(profileId)

    override fun updatePlayerUserAttributes2(profileId: String, body: PlayerUserAttributesUpdate): Completable =
        playerControlUseCase.updatePreferences(profileId, body)

    /**
     * The legacy form returns the Single from observeUserLanguages directly, rather than anything
     * per profile.
     */
    override fun getPlayerUserPreferencesLegacy(): Single<List<String>> =
        audioLanguagesUseCase.observeUserLanguages()

    override fun updatePlayerUserPreferences(language: String): Completable =
        setUserLanguageUseCase.setUserLanguage(language)

    /**
     * Deletion goes through the same PlayerControlUseCase as attribute updates, so both end in
     * PlayerDataSource.
     */
    override fun deleteProfile(profileId: String): Completable = playerControlUseCase.deleteProfile(profileId)
}

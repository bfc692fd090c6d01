/*
 * Deletes profile "p1" through UserFeature twice and checks that its cached player preferences
 * survive while the V2 flag is off and are gone once it is on. The cache is real and backed by
 * Robolectric SharedPreferences. It reaches the feature through PlayerPreferencesRepositoryImpl,
 * PlayerControlUseCase and UserPlayerPreferencesUseCaseImpl, and every other collaborator is a
 * Mockito mock. The same flag object is changed between the two calls, so the test relies on the
 * feature reading the flag when it is called, not when it is built.
 */
package com.veltavo.luna.features

import android.app.Application
import android.content.Context
import com.veltavo.luna.data.LunaPersistentStore
import com.veltavo.luna.data.PreferenceChangeObserver
import com.veltavo.luna.data.models.PlayerUserAttributes
import com.veltavo.luna.data.player.NamespaceMapper
import com.veltavo.luna.data.player.PlayerAttributesCache
import com.veltavo.luna.data.player.PlayerAttributesRepository
import com.veltavo.luna.data.player.PlayerPreferencesRepositoryImpl
import com.veltavo.luna.domain.usecases.player.PlayerControlUseCase
import com.veltavo.luna.domain.usecases.user.UserPlayerPreferencesUseCaseImpl
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserFeatureTest {

    @Test
    fun deletingAProfileDropsItsCachedPlayerPreferencesOnlyWhenV2IsOn() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = context.getSharedPreferences("lunaAndroid", Context.MODE_PRIVATE)
        val cache = PlayerAttributesCache(LunaPersistentStore(prefs, PreferenceChangeObserver()))
        // Seeds "p1" with one preferred audio language, so there is a non-null entry for the
        // deletion to drop.
        cache.saveAttributes(PlayerUserAttributes(preferredAudioLanguages = listOf("en")), "p1")
        val dataSource = PlayerPreferencesRepositoryImpl(cache, mock(PlayerAttributesRepository::class.java), NamespaceMapper())
        val preferences = UserPlayerPreferencesUseCaseImpl(mock(), mock(), mock(), PlayerControlUseCase(dataSource), mock())
        val flag = UserFeature.V2PreferencesFlag(enableV2UserPreferences = false)
        // Arguments are positional: preferences must stay fifth of the 26, after the flag, the
        // context and two mocks.
        val feature = UserFeature(
            flag, context, mock(), mock(), preferences, mock(), mock(), mock(), mock(), mock(),
            mock(), mock(), mock(), mock(), mock(), mock(), mock(), mock(), mock(), mock(),
            mock(), mock(), mock(), mock(), mock(), mock()
        )

        // With the flag off the Completable still completes, yet the entry must stay.
        feature.deleteProfileIfV2Enabled(profileId = "p1").test().assertComplete()
        assertNotNull(cache.loadAttributes("p1"))

        // The flag is flipped on the instance already held by the feature.
        flag.enableV2UserPreferences = true
        feature.deleteProfileIfV2Enabled(profileId = "p1").test().assertComplete()
        assertNull(cache.loadAttributes("p1"))
    }
}

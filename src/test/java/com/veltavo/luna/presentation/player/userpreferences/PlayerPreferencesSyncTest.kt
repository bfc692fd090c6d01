/*
 * Wires PlayerPreferencesSync to a mocked PlayerView2 whose audio, caption and caption-state
 * observables are PublishSubjects. Beneath it sits the real preferences chain: a cache and a
 * network repository over one sonic repository, plus the player use cases and
 * UserPlayerPreferencesUseCaseImpl. The test emits track changes one at a time and polls
 * UserPreferencesSource until each one is stored, because every write lands asynchronously. It
 * then checks that only the user's own choices come back as preferences. Each test instance opens
 * its own sonic repository, and it is closed after the test.
 */
package com.veltavo.luna.presentation.player.userpreferences

import android.app.Application
import com.veltavo.luna.data.StandInSonicRepository
import com.veltavo.luna.data.login.UserProfileStore
import com.veltavo.luna.data.player.NamespaceMapper
import com.veltavo.luna.data.player.PlayerAttributesCache
import com.veltavo.luna.data.player.PlayerAttributesMapper
import com.veltavo.luna.data.player.PlayerAttributesRepository
import com.veltavo.luna.data.player.PlayerPreferencesRepositoryImpl
import com.veltavo.luna.domain.usecases.player.PlayerControlUseCase
import com.veltavo.luna.domain.usecases.player.PlayerUseCase
import com.veltavo.luna.domain.usecases.user.GetLoggedInUserIdUseCase
import com.veltavo.luna.domain.usecases.user.UserPlayerPreferencesUseCaseImpl
import com.veltavo.luna.features.UserFeature
import com.veltavo.playerview.PlayerView2
import com.veltavo.tracks.MediaTrack2
import com.veltavo.videoplayer.common.core.TrackChange
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerPreferencesSyncTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val sonic = StandInSonicRepository(app)

    @After
    fun stopServer() = sonic.close()

    @Test
    fun theUsersOwnTrackChoicesAreStoredInSonicAndReadBackAsPreferences() {
        // The user id set here is what GetLoggedInUserIdUseCase reads, so the preferences are
        // stored and read for "USR-1001".
        val profiles = UserProfileStore(sonic.persistentStore).apply { setUserId("USR-1001") }
        val network = PlayerAttributesRepository(sonic.repository, PlayerAttributesMapper())
        // The cache and the network repository share the persistent store and repository of the
        // same sonic instance. The local copy read below is therefore the one the network answers
        // fill.
        val dataSource = PlayerPreferencesRepositoryImpl(PlayerAttributesCache(sonic.persistentStore), network, NamespaceMapper())
        val preferences = UserPlayerPreferencesUseCaseImpl(mock(), mock(), PlayerUseCase(dataSource), PlayerControlUseCase(dataSource), mock())
        // The enabled v2 flag, the application, the preferences use case and the logged-in user id
        // are real. Every other constructor argument is a Mockito mock.
        val feature = UserFeature(
            UserFeature.V2PreferencesFlag(enableV2UserPreferences = true), app, mock(), mock(), preferences,
            GetLoggedInUserIdUseCase(profiles), mock(), mock(), mock(), mock(), mock(), mock(), mock(), mock(), mock(),
            mock(), mock(), mock(), mock(), mock(), mock(), mock(), mock(), mock(), mock(), mock()
        )
        val audio = PublishSubject.create<TrackChange<MediaTrack2.AudioTrack>>()
        val captions = PublishSubject.create<TrackChange<MediaTrack2.CaptionTrack>>()
        val captionsOn = PublishSubject.create<TrackChange<Boolean>>()
        // The three change observables of the mocked view return the subjects, so onNext on a
        // subject acts as if the player had emitted that change.
        val view = mock(PlayerView2::class.java)
        `when`(view.audioLanguageChangeObservable).thenReturn(audio)
        `when`(view.captionLanguageChangeObservable).thenReturn(captions)
        `when`(view.captionStateChangeObservable).thenReturn(captionsOn)
        PlayerPreferencesSync(feature).bindPlayerView(view)

        // Each choice is merged into the local copy, written when sonic answers: wait for it before the next one.
        fun local() = UserPreferencesSource(feature).getUserPreferences().blockingFirst()
        // Polls every 10 ms for up to 20 s. On timeout it simply returns, and the assertions that
        // follow fail instead.
        fun untilStored(check: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 20_000
            while (!check() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        }
        // Nothing stored yet. This first read fetches and fills the local copy (and takes the session's token, as the
        // app's start-up does) before any choice, so no fetch answer can land after an update's.
        assertEquals(emptyList<String>(), local().preferredAudioLanguages)
        // The player's own choice is not the user's preference.
        audio.onNext(TrackChange(MediaTrack2.AudioTrack("en", "English"), userSelection = false))
        // Only the change with userSelection true should be kept. The player's "en" choice above
        // must not be stored, so the audio list ends as ["it"] rather than containing "en".
        audio.onNext(TrackChange(MediaTrack2.AudioTrack("it", "Italiano"), userSelection = true))
        untilStored { local().preferredAudioLanguages.isNotEmpty() }
        // This caption track has accessibility features, and the final check expects it stored
        // with the text kind "closedcaptions".
        captions.onNext(TrackChange(MediaTrack2.CaptionTrack("en", "English", hasAccessibilityFeatures = true), userSelection = true))
        untilStored { local().preferredTextLanguages.isNotEmpty() }
        captionsOn.onNext(TrackChange(true, userSelection = true))

        untilStored { local().textEnabled == true }
        // A fresh UserPreferencesSource reads the stored result, so the values checked come from
        // storage rather than from an instance used while polling.
        val stored = UserPreferencesSource(feature).getUserPreferences().blockingFirst()
        assertEquals(listOf("it"), stored.preferredAudioLanguages)
        assertEquals(listOf("en"), stored.preferredTextLanguages)
        assertEquals(listOf("closedcaptions", true), listOf(stored.preferredTextKind, stored.textEnabled))
    }
}

package com.veltavo.tve.player

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.veltavo.di.KoinHolder
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.luna.mobile.presentation.PlayerModalActivity
import com.veltavo.playerview.PlayerView2
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.ads.ClockedAudioTrack
import com.veltavo.tve.TveApplication
import com.veltavo.ads.ssai.SsaiAdsPlayer
import com.veltavo.videoplayer.R
import com.veltavo.videoplayer.common.mediasession.MediaSessionEvent
import com.veltavo.videoplayer.common.metadata.TimedMetadataEvent
import io.reactivex.observers.TestObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import timber.log.Timber

/**
 * The player's options from the app's start (StartedApp), on the shipped data: a show, then its episode with
 * languages ("Harbour Voices": audio and captions in English and German).
 */
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class)
class PlayerOptionsStartTest {

    @get:Rule
    val app = StartedApp()

    @Test
    fun theUserPicksGermanAudioAndEnglishCaptionsFromThePopUpsAndTheServerGetsTheAudioChoice() {
        val (page, player) = play(EPISODE)
        // The controls' "Audio" shows the audio pop-up, "Subtitles" the caption pop-up (SubtitleSwitchPanel); the page's
        // style binds no combined pop-up, so no "Audio and subtitles" shows.
        assertFalse("Audio and subtitles" in app.visibleTexts(page))
        app.click(page.window.decorView, "Audio")
        app.click(popup("Deutsch"), "Deutsch")
        app.click(page.window.decorView, "Subtitles")
        // The caption pop-up's switch turns captions on, then the user picks English.
        views(popup("English")).filterIsInstance<Switch>().single().performClick()
        app.click(popup("English"), "English")
        player.play()
        assertNotNull(app.waitFor { player.currentTracks.groups.singleOrNull { it.type == C.TRACK_TYPE_AUDIO && it.isSelected }?.takeIf { it.getTrackFormat(0).language == "de" } })
        assertNotNull(app.waitFor { player.currentCues.cues.firstOrNull { it.text.toString() == "The sea speaks." } })
        // Luna's preference sync sends the user's audio choice (the legacy attributes, the default with Luna's V2
        // preferences off, hold the audio language alone).
        assertEquals("de", app.waitFor { app.server.receivedPlayerAttributes.lastOrNull()?.get("defaultAudioLanguage")?.asString })
    }

    @Test
    fun theStreamsTimedEventReachesTheSsaiPlayer() {
        var events: TestObserver<TimedMetadataEvent>? = null
        // The manifest's events are handed on as it loads, so the SSAI side is heard from the player view's creation
        // (which the player logs), before its stream can load.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (events == null && message.startsWith("Creating DiscoveryPlayerView")) {
                    events = KoinHolder.getOrStart(RuntimeEnvironment.getApplication()).getScope("playerSession")
                        .get<SsaiAdsPlayer>().metadataSubject.observe().test()
                }
            }
        })
        play(EPISODE)
        assertNotNull(app.waitFor { events?.values()?.flatMap { it.metadata() }?.firstOrNull { it.value == "ad-break-1" } })
    }

    @Test
    fun twoThreeFingerTapsOnThePlayerOpenItsDebugOverlay() {
        val (page, _) = play(EPISODE)
        val playerView = views(page.window.decorView).filterIsInstance<PlayerView2>().first()
        repeat(2) { threeFingerTap().forEach { playerView.dispatchTouchEvent(it) } }
        assertNotNull(app.waitFor { app.visibleTexts(page).firstOrNull { it.startsWith("playWhenReady:") } })
    }

    @Test
    fun theMediaSessionShowsTheTitleAndPassesPauseAndSeekOn() {
        val (page, player) = play(EPISODE)
        val session = ReflectionHelpers.getField<MediaSessionCompat>(KoinHolder.getOrStart(page).get<ExoPlayerController>().mediaSession, "mediaSession")
        // Robolectric's MediaController reaches no session: its shadow answers no metadata and passes no command on
        // (a pause through a MediaControllerCompat on the session's token leaves the player playing), so the test
        // reads the metadata the session was given and hands the commands to its callback, as the system does.
        val impl = ReflectionHelpers.getField<Any>(session, "mImpl")
        assertEquals(EPISODE, ReflectionHelpers.getField<MediaMetadataCompat>(impl, "mMetadata").getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        val callback = ReflectionHelpers.getField<MediaSessionCompat.Callback>(impl, "mCallback")
        val sessionEvents = views(page.window.decorView).filterIsInstance<PlayerView2>().first().mediaSessionObservable.test()
        callback.onPause()
        assertNotNull(app.waitFor { player.takeUnless { it.playWhenReady } })
        // The seek reaches the player view as the session's seek event (in content time; the player's seek mediator
        // or the player carries it out).
        callback.onSeekTo(60_000)
        assertNotNull(app.waitFor { sessionEvents.values().firstOrNull { it is MediaSessionEvent.SeekTo } })
    }

    @Test
    fun aPlayingVideoGoesPictureInPictureWhenTheUserLeaves() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val (page, _) = play(EPISODE)
        assertTrue(page is PlayerModalActivity)
        // As the system does when the user goes home.
        InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(page)
        assertTrue(page.isInPictureInPictureMode)
    }

    /** The stream plays in time, so that the controls are still shown (for 5 s) for the user's taps and drag. */
    @Test
    @Config(shadows = [ClockedAudioTrack::class])
    fun forwardAndRewindStepByTheSeekStepAndADragOfTheTimeBarPlaysOnFromWhereTheUserLetGo() {
        val (page, player) = play(EPISODE)
        // A moment in: the controls read the stream's duration once a second (a bar without one takes no drag).
        val start = app.waitFor { player.currentPosition.takeIf { it >= 1_500 } }!!
        // Forward and rewind move by the 10 s seek step.
        app.click(page.window.decorView, "Forward")
        val forward = app.waitFor { player.currentPosition.takeIf { it >= start + 5_000 } }!!
        app.click(page.window.decorView, "Rewind")
        val back = app.waitFor { player.currentPosition.takeIf { it < forward - 5_000 } }!!
        assertTrue("$start $forward $back", forward - start in 9_900..11_000 && forward - back in 9_000..10_100)
        // Half way along the bar: 60 s of the 120 s stream, from where playback goes on.
        app.dragTimeBar(page, 0.5f)
        val landed = app.waitFor { player.currentPosition.takeIf { it >= 30_000 } }!!
        assertTrue("$landed", landed in 55_000..65_000)
        assertNotNull(app.waitFor { player.takeIf { it.isPlaying && it.currentPosition > landed } })
    }

    /** The stream plays in time, so that the controls are still shown for the drag and after it. */
    @Test
    @Config(shadows = [ClockedAudioTrack::class])
    fun afterADragTheControlsShowAsBeforeItWithTheirTimesRunning() {
        val (page, player) = play(EPISODE)
        app.waitFor { player.currentPosition.takeIf { it >= 1_500 } }
        val before = app.visibleTexts(page).filterNot { it.matches(TIME) }
        app.dragTimeBar(page, 0.5f)
        val landed = app.waitFor { player.currentPosition.takeIf { it >= 30_000 } }!!
        // Two seconds on, the same controls show (no "Previous", which has no action) and the elapsed time runs past the
        // drag's target beside the duration.
        app.waitFor { player.currentPosition.takeIf { it >= landed + 2_000 } }
        assertEquals(before, app.visibleTexts(page).filterNot { it.matches(TIME) })
        val times = app.visibleTexts(page.findViewById<View>(R.id.seekBarContainer)).filter { it.matches(TIME) }
        assertTrue("$landed $times", times.size == 2 && times[0] > "%02d:%02d".format(landed / 60_000, landed / 1000 % 60) && times[1] == "02:00")
    }

    /** The stream plays in time, so that the controls are still shown for the taps. */
    @Test
    @Config(shadows = [ClockedAudioTrack::class])
    fun afterStopPlayPlaysTheVideoAgain() {
        val (page, _) = play(EPISODE)
        val controller = KoinHolder.getOrStart(page).get<ExoPlayerController>()
        app.click(page.window.decorView, "Stop")
        assertNotNull(app.waitFor { controller.exoPlayer?.takeIf { it.playbackState == Player.STATE_IDLE } })
        app.click(page.window.decorView, "Play")
        assertNotNull(app.waitFor { controller.exoPlayer?.takeIf { it.isPlaying } })
    }

    /** The stream plays in time, so that the controls are still shown for the taps. */
    @Test
    @Config(shadows = [ClockedAudioTrack::class])
    fun fullScreenShowsTheTitleInLandscapeAndASecondTapOrBackLeavesIt() {
        val (page, _) = play(EPISODE)
        val title = page.findViewById<TextView>(R.id.titleView)
        app.click(page.window.decorView, "Full screen")
        assertTrue(title.isShown && title.text.toString() == EPISODE)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.requestedOrientation)
        app.click(page.window.decorView, "Exit full screen")
        assertFalse(title.isShown)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, page.requestedOrientation)
        // Back in full screen leaves full screen, not the page.
        app.click(page.window.decorView, "Full screen")
        page.onBackPressed()
        assertFalse(page.isFinishing || title.isShown)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, page.requestedOrientation)
        assertTrue("Full screen" in app.visibleTexts(page))
    }

    /** Taps the show, then its [episode], and returns the player page and its player once it plays. */
    private fun play(episode: String): Pair<Activity, ExoPlayer> {
        val show = app.tap(app.launch(), "The Sea")!!
        // The user scrolls the episode list down to the episode.
        app.waitFor {
            views(show.window.decorView).filterIsInstance<RecyclerView>().forEach { it.scrollToPosition(it.adapter!!.itemCount - 1) }
            app.visibleTexts(show).takeIf { episode in it }
        }
        val page = app.tap(show, episode)!!
        val controller = KoinHolder.getOrStart(page).get<ExoPlayerController>()
        return page to (app.waitFor { controller.exoPlayer?.takeIf { it.isPlaying } }
            ?: error("not playing: ${controller.exoPlayer?.playbackState} ${controller.exoPlayer?.playerError}"))
    }

    /** The root of the shown pop-up window holding [text]. */
    private fun popup(text: String): View = app.waitFor {
        ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").lastOrNull { root ->
            ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.any { it.isShown }
        }
    }!!

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private companion object {
        const val EPISODE = "Harbour Voices"
        val TIME = Regex("\\d\\d:\\d\\d")

        /** Three fingers down and up: one gesture of three touches. */
        fun threeFingerTap(): List<MotionEvent> {
            val properties = Array(3) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(3) { MotionEvent.PointerCoords().apply { x = 100f + 40 * it; y = 100f } }
            fun event(action: Int, index: Int, count: Int) = MotionEvent.obtain(0L, 0L,
                action or (index shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), count,
                properties.copyOf(count).requireNoNulls(), coords.copyOf(count).requireNoNulls(), 0, 0, 1f, 1f, 0, 0, 0, 0)
            return listOf(
                event(MotionEvent.ACTION_DOWN, 0, 1), event(MotionEvent.ACTION_POINTER_DOWN, 1, 2),
                event(MotionEvent.ACTION_POINTER_DOWN, 2, 3), event(MotionEvent.ACTION_POINTER_UP, 2, 3),
                event(MotionEvent.ACTION_POINTER_UP, 1, 2), event(MotionEvent.ACTION_UP, 0, 1)
            )
        }
    }
}

/*
 * Tests the same three overlays through the real view tree of the video page's player layout,
 * inflated into a started activity and initialized with a playlist and an empty PluginRegistry.
 * After initialization, the helper reports ExoPlayer as ready and playing, publishes the first
 * item's metadata through Koin, then drains the main looper. Each test therefore starts with the
 * overlays settled. The tests read overlay visibility and text, click the real views, and check
 * the event and control streams the container exposes. The last test also checks that the session
 * holds playback while play-next is shown.
 */
package com.veltavo.overlay

import android.app.Application
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.veltavo.contentrating.ContentRatingOverlayView
import com.veltavo.di.KoinHolder
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.exoplayer.PlayerEventListener
import com.veltavo.luna.presentation.VideoContainerView
import com.veltavo.overlay.extraoverlay.OverlayStateManager
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.playerview.PlayerConfig
import com.veltavo.playerview.PlayerViewStyleCache
import com.veltavo.playnext.PlayNextEvent
import com.veltavo.playnext.PlayNextOverlayView
import com.veltavo.skipsection.SkipIntroRecapOverlayView
import com.veltavo.tve.databinding.VideoContainerPlayerBinding
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.PlayerLayoutIds
import com.veltavo.videoplayer.R
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.contentmodel.SkipMetadata
import com.veltavo.videoplayer.common.events.PlayerControlsEvent
import com.veltavo.videoplayer.common.plugin.PluginRegistry
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The play-next, skip-intro and content-rating overlays the video page's player view builds from its layout. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerExtraOverlayViewsTest {
    /**
     * Started on first use; tearDown stops it so each test instance builds a fresh graph.
     */
    private val koin by lazy { KoinHolder.getOrStart(RuntimeEnvironment.getApplication()) }

    @After
    fun tearDown() {
        KoinHolder.stop()
        CastDependencies.release()
        PlayerViewStyleCache.clearCache()
    }

    /** The player view of the video page's layout with [items], initialized in a started activity. */
    private fun playerView(vararg items: MediaItem.Metadata): VideoContainerView {
        CastReceiverStandIn().startCastDependencies(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Inflated without a parent, then attached as the activity's content view.
        val view = VideoContainerPlayerBinding.inflate(LayoutInflater.from(activity), null, false).videoContainer
        activity.setContentView(view)
        // Initializing with the activity builds the player and the overlays declared in the
        // layout.
        view.initialize(
            items.mapIndexed { i, it -> MediaItem(mediaId = "item$i", metadata = it) }, activity, null, PluginRegistry(), PlayerConfig()
        )
        // ExoPlayer reports ready and playing, and the engine publishes the item's metadata.
        koin.get<PlayerEventListener>().onPlayerStateChanged(true, Player.STATE_READY)
        koin.get<DiscoveryVideoPlayer>().updateMetadata(items.first())
        // Runs the overlay presenters' posted work, so visibility is settled when a test reads it.
        shadowOf(Looper.getMainLooper()).idle()
        return view
    }

    @Test
    fun playNextShowsTheNextItemNearTheEndAndItsButtonReportsTheClick() {
        // The about-to-end mark lies before the playhead (0 here), so the prompt is due at once.
        val view = playerView(MediaItem.Metadata(title = "One", videoAboutToEndMs = -1000), MediaItem.Metadata(title = "Two"))
        // Overlay views are found by their PlayerLayoutIds ids.
        val overlay = view.findViewById<PlayNextOverlayView>(PlayerLayoutIds.PLAY_NEXT)
        val events = view.overlayPlayNextEvents.test()

        assertEquals(View.VISIBLE, overlay.visibility)
        assertEquals("Two", overlay.findViewById<TextView>(R.id.playNextTitle).text.toString())
        // A real click, which reports the dismissal and hides the overlay.
        overlay.findViewById<View>(R.id.playNextButton).performClick()
        assertEquals(PlayNextEvent.Dismissed(PlayNextEvent.DismissType.PLAY_NEXT_CLICK), events.values().last())
        assertEquals(View.GONE, overlay.visibility)
    }

    @Test
    fun skipIntroShowsDuringTheIntroAndItsClickSkipsToTheIntroEnd() {
        val view = playerView(MediaItem.Metadata(skipIntro = SkipMetadata(0, 2)))
        val overlay = view.findViewById<SkipIntroRecapOverlayView>(PlayerLayoutIds.SKIP_INTRO_RECAP)
        val controls = view.playerControlsInteractionObservable.test()

        assertEquals(View.VISIBLE, overlay.visibility)
        assertEquals("Skip intro", overlay.text.toString())
        overlay.performClick()
        // The seek goes to the intro's end, 2 in SkipMetadata, as 2,000 ms.
        assertEquals(PlayerControlsEvent(PlayerControlsEvent.Action.Seek(2000)), controls.values().last())
    }

    @Test
    fun contentRatingShowsAfterTheAdBreak() {
        val view = playerView(MediaItem.Metadata())
        val overlay = view.findViewById<ContentRatingOverlayView>(PlayerLayoutIds.CONTENT_RATING)
        // Hidden until an ad roll ends.
        assertEquals(View.GONE, overlay.visibility)

        koin.get<DiscoveryVideoPlayer>().adEventSubject.onNext(AdEvent.AdRollEnd())
        assertEquals(View.VISIBLE, overlay.visibility)
    }

    @Test
    fun localPlayAndPauseGoThroughTheSessionWhichHoldsPlaybackWhilePlayNextShows() {
        val view = playerView(MediaItem.Metadata())
        val player = koin.get<DiscoveryVideoPlayer>()
        val exoPlayer = ExoPlayer.Builder(view.context).build()
        // Gives the controller a real ExoPlayer, so playWhenReady shows what the session did.
        koin.get<ExoPlayerController>().exoPlayer = exoPlayer

        player.pause()
        assertFalse(exoPlayer.playWhenReady)
        // While the play-next prompt is the current overlay, play/pause is not the user's.
        val overlays = koin.get<OverlayStateManager>()
        // The overlay id registered for the play-next type by the layout; the !! fails if there is
        // none.
        val playNext = overlays.findOverlayIdByType(OverlayInfo.OverlayType.PLAY_NEXT)!!
        // Marking play-next shown makes resume leave ExoPlayer paused.
        overlays.onOverlayStateEvent(OverlayEvent.OverlayStateEvent(playNext, true))
        player.resume()
        assertFalse(exoPlayer.playWhenReady)
        // Once play-next is hidden, resume reaches ExoPlayer again.
        overlays.onOverlayStateEvent(OverlayEvent.OverlayStateEvent(playNext, false))
        player.resume()
        assertTrue(exoPlayer.playWhenReady)
        // This ExoPlayer is released here because tearDown does not release it.
        exoPlayer.release()
    }
}

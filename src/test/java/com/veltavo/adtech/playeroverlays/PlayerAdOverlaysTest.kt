/*
 * Builds the video page's player view from its layout inside a Robolectric activity and checks its
 * pause-ad and interactive-ad overlays. The Koin container and the player-session scope supply the
 * EventPublisher for plugin ad events, the DiscoveryVideoPlayer and the PlayerEventListener
 * through which the test drives ExoPlayer state changes. Tests publish ad events, step player
 * state, and advance the main looper until an overlay's visibility changes. tearDown stops Koin
 * and releases cast dependencies and the style cache, so the next test starts again from global
 * state.
 */
package com.veltavo.adtech.playeroverlays

import android.app.Application
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.activity.ComponentActivity
import com.google.android.exoplayer2.Player
import com.veltavo.adtech.playeroverlays.interactiveads.InteractiveAdsOverlayView
import com.veltavo.adtech.playeroverlays.pausead.legacy.view.PauseAdOverlayView
import com.veltavo.di.KoinHolder
import com.veltavo.di.PlayerKoinModules
import com.veltavo.exoplayer.PlayerEventListener
import com.veltavo.luna.presentation.VideoContainerView
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.playerview.PlayerConfig
import com.veltavo.playerview.PlayerViewStyleCache
import com.veltavo.tve.databinding.VideoContainerPlayerBinding
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.PlayerLayoutIds
import com.veltavo.videoplayer.common.ads.event.AdLoadEvent
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.plugin.PluginRegistry
import com.veltavo.videoplayer.common.plugin.ads.AdBreakData
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import discovery.koin.core.qualifier.TypeQualifier
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.veltavo.videoplayer.common.ads.event.AdEvent as OverlayAdEvent

/** The pause-ad and interactive-ad overlays the video page's player view builds from its layout. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerAdOverlaysTest {
    /**
     * Lazy, so KoinHolder starts only when a test first uses it; tearDown then stops it.
     */
    private val koin by lazy { KoinHolder.getOrStart(RuntimeEnvironment.getApplication()) }
    /**
     * Resolved from the player-session scope; getOrCreateScope reuses that scope if the view has
     * already created it.
     */
    private val adEvents by lazy {
        koin.getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
            .get<EventPublisher<AdEvent>>(TypeQualifier(AdEvent::class))
    }

    @After
    fun tearDown() {
        KoinHolder.stop()
        CastDependencies.release()
        PlayerViewStyleCache.clearCache()
    }

    /** The player view of the video page's layout, initialized in a started activity. */
    private fun playerView(): VideoContainerView {
        // Cast dependencies are started before the view initializes and released again in
        // tearDown.
        CastReceiverStandIn().startCastDependencies(RuntimeEnvironment.getApplication())
        // setup drives the activity through its lifecycle to resumed, so the view is attached to a
        // live window.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val view = VideoContainerPlayerBinding.inflate(LayoutInflater.from(activity), null, false).videoContainer
        activity.setContentView(view)
        view.initialize(listOf(MediaItem(mediaId = "video")), activity, null, PluginRegistry(), PlayerConfig())
        // Runs the work initialize posted to the main looper before the view is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return view
    }

    /**
     * Advances the looper clock 20 ms at a time, with a short real sleep for work on other
     * threads, for up to 20 s. It returns quietly on timeout, so the assertions that follow report
     * the failure.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    @Test
    fun aPauseAdCreativeIsShownInThePlayersPauseAdOverlayWhenPlaybackPauses() {
        val view = playerView()
        val overlay = view.findViewById<PauseAdOverlayView>(PlayerLayoutIds.PAUSE_AD)
        // Subscribed before the creative is published, so the load events it causes are captured.
        val loads = koin.get<DiscoveryVideoPlayer>().loadEvents.test()

        // The SSAI plugin's pause-ad creative (a 1x1 PNG), then ExoPlayer reports ready, not playing.
        adEvents.publish(AdEvent.PauseAdDataEvent(PNG))
        val listener = koin.get<PlayerEventListener>()
        // The item's first pause shows its content rating, which a pause ad never replaces; the
        // next pause, once the rating has gone, shows the ad.
        val rating = view.findViewById<View>(PlayerLayoutIds.CONTENT_RATING)
        listener.onPlayerStateChanged(false, Player.STATE_READY)
        idleUntil { rating.visibility == View.VISIBLE }
        idleUntil { rating.visibility != View.VISIBLE }
        // Playing again between the two pauses makes the second false state a new pause.
        listener.onPlayerStateChanged(true, Player.STATE_READY)
        listener.onPlayerStateChanged(false, Player.STATE_READY)
        idleUntil { overlay.visibility == View.VISIBLE && overlay.drawable != null }

        // Only the last load event is checked, so earlier ones may be anything.
        assertEquals(AdLoadEvent.AdLoadCompleted, loads.values().last())
        assertEquals(View.VISIBLE, overlay.visibility)
        // The data URL creative has been decoded into a bitmap drawable.
        assertTrue(overlay.drawable is BitmapDrawable)
    }

    @Test
    fun anInteractiveAdShowsThePlayersInteractiveOverlayAndItsLoadErrorHidesIt() {
        val view = playerView()
        val overlay = view.findViewById<InteractiveAdsOverlayView>(PlayerLayoutIds.INTERACTIVE_AD)
        // Marked with the branelio_selector type, which the interactive overlay responds to.
        val metadata = AdBreakData.AdBreakInfo2.AdMetadata(
            1, 30_000, 0, 30_000, null, 60_000, true, "branelio_selector", "creative-1", 0, 90_000
        )

        adEvents.publish(AdEvent.AdStart(metadata))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, overlay.visibility)

        // The error goes through the player's adEvents subject, not the plugin publisher used for
        // AdStart.
        koin.get<DiscoveryVideoPlayer>().adEvents.onNext(OverlayAdEvent.AdLoadError(IllegalStateException("no creative")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, overlay.visibility)
    }

    private companion object {
        /**
         * Passed as the pause-ad creative in PauseAdDataEvent.
         */
        const val PNG = "data:image/png;base64," +
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
    }
}

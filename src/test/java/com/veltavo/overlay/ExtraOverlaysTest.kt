package com.veltavo.overlay

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import com.sun.net.httpserver.HttpServer
import com.veltavo.cast.playnext.PlayNextController
import com.veltavo.cast.skipsection.CastSkipIntroRecapHandler
import com.veltavo.contentrating.ContentRatingOverlayController
import com.veltavo.contentrating.ContentRatingOverlayPresenter
import com.veltavo.di.KoinHolder
import com.veltavo.di.PlayerKoinModules
import com.veltavo.overlay.extraoverlay.ExtraOverlayContract
import com.veltavo.overlay.extraoverlay.OverlayStateManager
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.playerview.PlayerConfig
import com.veltavo.playerview.PlayerView2
import com.veltavo.playerview.PlayerViewStyleCache
import com.veltavo.playerview.controls.PlayerControlsDispatcher.PlayerAction
import com.veltavo.playnext.PlayNextContract
import com.veltavo.playnext.PlayNextEvent
import com.veltavo.playnext.PlayNextPresenter
import com.veltavo.playnext.PlayNextViewStatus
import com.veltavo.skipsection.SkipIntroRecapPresenter
import com.veltavo.skipsection.SkipSectionContract
import com.veltavo.utils.lifecycle.LifecycleObserverRegistry
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.PlayerLayoutIds
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.contentmodel.SkipMetadata
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.events.PlayerControlsEvent
import com.veltavo.videoplayer.common.plugin.PluginRegistry
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import discovery.koin.core.qualifier.TypeQualifier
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
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/** The play-next, skip-intro and content-rating overlays on a player of the session's Koin graph. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExtraOverlaysTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val koin by lazy { KoinHolder.getOrStart(RuntimeEnvironment.getApplication()) }
    private val scope by lazy { koin.getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION) }
    private val resets by lazy {
        scope.get<EventPublisher<OverlayEvent.OverlayResetEvent>>(TypeQualifier(OverlayEvent.OverlayResetEvent::class))
    }

    @After
    fun tearDown() {
        KoinHolder.stop()
        CastDependencies.release()
        PlayerViewStyleCache.clearCache()
        server.stop(0)
    }

    /** Twenty seconds of a 16-bit mono 8 kHz tone, as a WAV file. */
    private fun wav(): ByteArray {
        val samples = 160000
        val buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        buffer.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000)
            .putShort(2).putShort(16)
        buffer.put("data".toByteArray()).putInt(samples * 2)
        repeat(samples) { buffer.putShort((Math.sin(it / 4.0) * 8000).toInt().toShort()) }
        return buffer.array()
    }

    /** The session's player, playing [items] from the loopback server in a player view. */
    private fun playing(vararg items: MediaItem.Metadata): DiscoveryVideoPlayer {
        val clip = wav()
        server.createContext("/clip.wav") { exchange ->
            exchange.sendResponseHeaders(200, clip.size.toLong())
            exchange.responseBody.use { it.write(clip) }
        }
        server.start()
        CastReceiverStandIn().startCastDependencies(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val view = PlayerView2(activity)
        activity.setContentView(view)
        val url = "http://127.0.0.1:${server.address.port}/clip.wav"
        view.initialize(
            items.mapIndexed { i, it -> MediaItem(contentUrl = url, mediaId = "item$i", metadata = it) },
            activity, null, PluginRegistry(), PlayerConfig()
        )
        return koin.get()
    }

    /** Registers an extra overlay of [layoutId] at index 0, as the overlay view manager does. */
    private fun overlay(layoutId: Int) = koin.get<OverlayStateManager>().putOverlay(0, OverlayInfo(0, layoutId))

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    @Test
    fun playNextShowsNearTheEndWithTheNextItemAndReportsItsDismissal() {
        // The about-to-end mark is the start, so the prompt is due as soon as the item plays.
        val player = playing(MediaItem.Metadata(title = "One", videoAboutToEndMs = 0), MediaItem.Metadata(title = "Two"))
        idleUntil { player.playerStateSnapshot is PlayerEvent2.OriginChange }
        overlay(PlayerLayoutIds.PLAY_NEXT)
        val calls = mutableListOf<String>()
        val view = object : PlayNextContract.View2 {
            override fun dismiss() { calls += "dismiss" }
            override fun updateProgress(startProgress: Int, duration: Long) {}
            override fun hideBuffering() {}
            override fun showEndOfPlaylist() {}
            override fun setNextExtraInfo(extraInfo: String) {}
            override fun setNextSubtitle(title: String) {}
            override fun setNextThumbnail(url: String) {}
            override fun setNextTitle(title: String) { calls += "next:$title" }
            override fun show() { calls += "show" }
            override fun showBuffering() {}
        }
        val states = player.updateOverlayStateAtIndex.test()
        // The registry follows the shown overlay, as the overlay view manager keeps it.
        player.updateOverlayStateAtIndex.subscribe { koin.get<OverlayStateManager>().onOverlayStateEvent(it) }
        val events = player.playNextEvents.test()
        val presenter = PlayNextPresenter(PlayNextViewStatus(), koin.get(), scope.get<PlayNextController>(), resets, view, koin)
        presenter.attach(player)

        idleUntil { "show" in calls }
        assertEquals(listOf("next:Two", "show"), calls)
        assertEquals(OverlayEvent.OverlayStateEvent(0, true), states.values().first())
        assertEquals(PlayNextEvent.Shown, events.values().first())

        presenter.onPlayNextClicked()
        assertEquals(PlayNextEvent.Dismissed(PlayNextEvent.DismissType.PLAY_NEXT_CLICK), events.values().last())
        assertEquals(OverlayEvent.OverlayStateEvent(0, false), states.values().last())
    }

    @Test
    fun skipIntroShowsDuringTheIntroAndSkipsToItsEnd() {
        val player = playing(MediaItem.Metadata(skipIntro = SkipMetadata(0, 2)))
        overlay(PlayerLayoutIds.SKIP_INTRO_RECAP)
        var sectionStarts = 0
        val view = object : SkipSectionContract.View2 {
            override fun showSkipButton() {}
            override fun onSectionStart() { sectionStarts++ }
            override fun onRecapStart() {}
            override val skipIntroRecapTimeOutInSeconds = 10
        }
        val states = player.updateOverlayStateAtIndex.test()
        val controls = player.overlayEvents.test()
        val presenter = SkipIntroRecapPresenter(
            koin.get(), resets, view, koin.get(), Handler(Looper.getMainLooper()), scope.get<CastSkipIntroRecapHandler>()
        )
        presenter.attach(player)

        idleUntil { sectionStarts > 0 }
        assertEquals(OverlayEvent.OverlayStateEvent(0, true), states.values().first())

        presenter.skip(SkipSectionContract.SkipType.SKIP_INTRO)
        assertEquals(PlayerControlsEvent(PlayerControlsEvent.Action.Seek(2000)), controls.values().last())
        assertEquals(2000L, player.position)
        presenter.dispose()
    }

    @Test
    fun contentRatingShowsAfterThePreRollAndBlocksNoControls() {
        CastReceiverStandIn().startCastDependencies(RuntimeEnvironment.getApplication())
        // The view caches its style, which the rating reads its timeout from.
        PlayerView2(Robolectric.buildActivity(ComponentActivity::class.java).setup().get())
        val player = koin.get<DiscoveryVideoPlayer>()
        overlay(PlayerLayoutIds.CONTENT_RATING)
        val shown = mutableListOf<Boolean>()
        val view = object : ExtraOverlayContract.ExtraOverlayView {
            override fun setVisibility(visible: Boolean) { shown += visible }
        }
        scope.get<ContentRatingOverlayController>().subscribeToPlayer()
        ContentRatingOverlayPresenter(view, koin.get(), LifecycleObserverRegistry).attachPlayer(player)

        player.adEventSubject.onNext(AdEvent.AdRollEnd())
        assertEquals(true, shown.first())
        // While the rating shows, the session's controller lets every control through.
        val controller = scope.get<PlayerOverlayController>()
        assertTrue(controller.isActionAllowed(PlayerAction.TogglePlayPause))
        // The play-next overlay takes play/pause, stop and reset away.
        koin.get<OverlayStateManager>().putOverlay(1, OverlayInfo(1, PlayerLayoutIds.PLAY_NEXT))
        koin.get<OverlayStateManager>().onOverlayStateEvent(OverlayEvent.OverlayStateEvent(1, true))
        assertFalse(controller.isActionAllowed(PlayerAction.TogglePlayPause))
        assertTrue(controller.isActionAllowed(PlayerAction.Pause))
    }
}

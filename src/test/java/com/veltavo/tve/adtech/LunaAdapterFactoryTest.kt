/*
 * Creates the app's Luna adapter from an empty ConfigStore and an active session with default
 * metadata, builds its plugin into a container whose player does nothing, and asks that plugin for
 * a stream. The request it returns must contain the playback id. The tracker, flushed into a
 * recording HTTP service, must also have sent a PLAYBACK_REQUEST player event for the video id.
 * That event is polled for up to 5 s, because player events reach the tracker from other threads.
 */
package com.veltavo.tve.adtech

import android.app.Application
import android.content.Context
import android.widget.FrameLayout
import com.google.gson.Gson
import com.veltavo.ads.ssai.SsaiAdsPlayer
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.integrations.luna.SessionState
import com.veltavo.android.events.payloads.VideoPlayerPayload
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.eventtracker.RecordingHttpService
import com.veltavo.tve.eventtracker.testDiscoveryEventTracker
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.VideoPlayer
import com.veltavo.videoplayer.common.ads.AdBreak
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.plugin.ads.ssai.AdTechAdsPlugin
import com.veltavo.videoplayer.common.plugin.ads.ssai.AdTechPluginContainer
import com.veltavo.videoplayer.common.plugin.ads.ssai.SsaiPlugin
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LunaAdapterFactoryTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theAppsAdTechPluginBuildsTheGpsRequestAndReportsThePlaybackRequestToTheEventTracker() {
        val context = RuntimeEnvironment.getApplication()
        val http = RecordingHttpService()
        val tracker = testDiscoveryEventTracker(http)
        startKoin { modules(module { single { tracker } }) }
        // The Koin tracker is the same object the test later flushes, so whatever the adapter
        // reports through Koin can be read from http.
        val manager = LunaAdapterFactory().createAdapter(
            context, ConfigStore(Gson()), MutableStateFlow(SessionState.Active(SessionMetadata())), "site-1"
        )
        // The cast holds only if the built plugin is an SsaiPlugin; any other type fails the test
        // here.
        val plugin = manager.plugin.build(adTechContainer(context)) as SsaiPlugin<*>
        // blockingFirst holds the test thread until the request observable emits its first value.
        val request = plugin.requestStream(false, "video-1", "playback-1").blockingFirst()

        assertTrue(request, request.contains("playback-1"))
        val deadline = System.currentTimeMillis() + 5_000
        // Each call flushes the tracker into http and copies the recorded player payloads, with
        // both steps done while holding http's monitor.
        fun playerEvents() = synchronized(http) { tracker.flush(); http.events.map { it.payload }.filterIsInstance<VideoPlayerPayload>() }
        // Other player events are sent from other threads too, in no fixed order.
        fun playbackRequest() = playerEvents().firstOrNull { it.actionType == VideoPlayerPayload.ActionType.PLAYBACK_REQUEST }
        // Polls every 10 ms until the event turns up or the deadline passes; a miss shows up as a
        // null videoId in the assert below.
        while (playbackRequest() == null && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals("video-1", playbackRequest()?.videoId)
        // Releases the plugin once the checks have run.
        plugin.release()
    }
}

/** A player view's ad-tech container whose player shows nothing: what an ad-tech plugin is built with. */
internal fun adTechContainer(context: Context): AdTechPluginContainer {
    // The stub player is never connected, shows an empty FrameLayout, and does nothing on load or
    // seek.
    val player = object : VideoPlayer {
        override val playerView = FrameLayout(context)
        override val isConnected = false
        override val adsSubject = EventPublisher<List<AdBreak>>()
        override fun load(mediaItem: MediaItem, shouldPlay: Boolean) = Unit
        override fun seekTo(position: Long) = Unit
    }
    return object : AdTechPluginContainer {
        /**
         * Each call returns a new SsaiAdsPlayer with its own EventPublisher, wrapped around the
         * same stub player.
         */
        override fun getAdsPlugin(): AdTechAdsPlugin = SsaiAdsPlayer(EventPublisher(), player)
        override fun getLayout(): FrameLayout? = null
    }
}

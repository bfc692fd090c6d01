/*
 * Checks that AdTechSsaiPlugin connects a player's SSAI ads contract to an ad-tech coordinator.
 * The player is a Mockito mock whose ad, break, playing and metadata streams never emit and which
 * offers one close-ad control. plugin() builds the plugin with a coordinator lambda that first
 * records, into a list, the events the plugin emits and then creates a coordinator with no
 * modules. The first test loads a media item carrying a GPS response and checks the ad breaks set
 * on the player, the playNew call, LoadedMetadata, the obstruction list and the stream-to-content
 * time conversion. The second test attaches a mocked PlayerApi and checks the Pause and Exit
 * events.
 */
package com.veltavo.adtech.integrations.player

import android.app.Application
import android.widget.FrameLayout
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.core.coordinator.CoordinatorConfig
import com.veltavo.adtech.core.coordinator.CoordinatorFactory
import com.veltavo.adtech.core.coordinator.events.PlayerEvent
import com.veltavo.adtech.core.models.ObstructingView
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.services.SessionStore
import com.veltavo.adtech.integrations.luna.bootstrap.BootstrapConfig
import com.veltavo.videoplayer.common.ads.AdBreak
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.contentmodel.MediaPosition
import com.veltavo.videoplayer.common.core.ContentKind
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.plugin.PlayerApi
import com.veltavo.videoplayer.common.plugin.PluginAppMetadata
import com.veltavo.videoplayer.common.plugin.ads.ssai.AdTechAdsPlugin
import com.veltavo.videoplayer.common.plugin.ads.ssai.AdTechPluginContainer
import com.veltavo.videoplayer.common.plugin.ads.ssai.SsaiAdControl
import com.veltavo.videoplayer.common.plugin.ads.ssai.SsaiAdsContract
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdTechSsaiPluginTest {
    /**
     * Every scheduler is a trampoline, so work runs synchronously on the test thread and the
     * assertions can directly follow the calls that cause it.
     */
    private val schedulers = object : SchedulerProvider {
        override fun io() = Schedulers.trampoline()
        override fun computation() = Schedulers.trampoline()
        override fun main() = Schedulers.trampoline()
    }

    /** A 30 s pre-roll at 0 and a 30 s mid-roll at 90 s of stream time (60 s of content). */
    private val gpsResponse = """
        {"vendorAttributes": {"sessionId": "gps-session-1", "breaks": [
          {"breakId": "pre", "position": "pre", "timeOffset": 0.0, "duration": 30.0, "ads": [{"id": "a1", "duration": 30.0}]},
          {"breakId": "mid", "position": "mid", "timeOffset": 90.0, "duration": 30.0, "ads": [{"id": "a2", "duration": 30.0}]}
        ]}, "forecastTimeline": []}
    """.trimIndent()

    /** The player view's ad-tech delegate: the player's SSAI ads contract. */
    private interface AdsDelegate : SsaiAdsContract, AdTechAdsPlugin

    /**
     * The player's streams never emit, so the coordinator receives only events that the plugin
     * itself produces.
     */
    private fun player(): SsaiAdsContract {
        val player = mock(AdsDelegate::class.java)
        `when`(player.getAdEventStream()).thenReturn(Observable.never())
        `when`(player.getAdBreakStream()).thenReturn(Observable.never())
        `when`(player.getAdPlayingStream()).thenReturn(Observable.never())
        `when`(player.getMetadataStream()).thenReturn(Observable.never())
        // The control with id 7 and type CLOSE_AD is expected to reach the coordinator as
        // ObstructingView(7, CLOSE_AD).
        `when`(player.getAdControls()).thenReturn(listOf(SsaiAdControl(7, SsaiAdControl.Type.CLOSE_AD)))
        return player
    }

    /**
     * The lambda subscribes to eventsObservable before creating the coordinator, so
     * coordinatorInput holds everything the plugin emits from then on, in order.
     */
    private fun plugin(player: SsaiAdsContract, coordinatorInput: MutableList<PlayerEvent>): AdTechSsaiPlugin {
        val factory = CoordinatorFactory(CoordinatorConfig(Duration(250), Duration(0), Duration(4000)), schedulers)
        val container = object : AdTechPluginContainer {
            // The container returns the same mock cast to AdTechAdsPlugin, which is why the mock's
            // interface extends both contracts.
            override fun getAdsPlugin() = player as AdTechAdsPlugin
            override fun getLayout() = FrameLayout(RuntimeEnvironment.getApplication())
        }
        // The response parser lambda passes the JSON and the provider type to
        // ProviderResponseParser with no logger, and the time converter is a fresh
        // PlayerTimeConverter.
        return AdTechSsaiPlugin(
            container,
            null,
            { p -> p.eventsObservable.subscribe { coordinatorInput += it }; factory.createCoordinator(p.eventsObservable, Observable.never(), emptyList()) },
            LunaPlayerPluginConfig(Duration(250), mock(SessionStore::class.java), mock(BootstrapConfig::class.java), null),
            { json, type -> ProviderResponseParser.parseResponse(json, type, null) },
            PlayerTimeConverter(),
            MutableStateFlow(SessionMetadata()),
            schedulers,
        )
    }

    /**
     * pluginData carries the raw GPS JSON under SSAI_INFO and the provider name under
     * SSAI_PROVIDER, and the item is marked as VOD.
     */
    private fun item() = MediaItem(
        mediaId = "video-1",
        pluginData = mapOf("SSAI_INFO" to gpsResponse, "SSAI_PROVIDER" to "gps"),
        metadata = MediaItem.Metadata(videoStreamType = ContentKind.Vod),
    )

    @Test
    fun `the SSAI response of a loaded item becomes the player's ad breaks, reaches the coordinator and converts positions`() {
        val player = player()
        val coordinatorInput = mutableListOf<PlayerEvent>()
        val plugin = plugin(player, coordinatorInput)
        val item = item()
        plugin.onMediaItemLoaded(item, PluginAppMetadata())

        // Breaks are given to the player in content time. The pre-roll stays at 0. The mid-roll at
        // stream time 90 s becomes 90 s - 30 s of pre-roll = 60_000 ms. Both keep their 30_000 ms
        // duration.
        verify(player).setAdBreaks(listOf(AdBreak(0, 30_000), AdBreak(60_000, 30_000)))
        verify(player).playNew(item)
        // Loading the item produces exactly one LoadedMetadata, which carries the parsed session
        // id.
        val loaded = coordinatorInput.filterIsInstance<PlayerEvent.LoadedMetadata>().single()
        assertEquals("gps-session-1", loaded.playbackResponse?.sessionId)
        assertEquals(
            listOf(ObstructingView(7, ObstructingView.ObstructionPurpose.CLOSE_AD)),
            coordinatorInput.filterIsInstance<PlayerEvent.AdObstructingChanged>().single().obstructions
        )
        // 100 s of stream time is 30 s past the pre-roll and 10 s into the mid-roll: 60 s of content.
        assertEquals(60_000L, plugin.convertToContentTime(100_000))
    }

    @Test
    fun `a paused player reports a pause at the playhead and the stream's end an exit`() {
        val api = mock(PlayerApi::class.java)
        `when`(api.observeBuffering2()).thenReturn(Observable.never())
        `when`(api.observeTextTracks()).thenReturn(Observable.never())
        `when`(api.observeAudioTracks()).thenReturn(Observable.never())
        `when`(api.observeStateChanges()).thenReturn(Observable.never())
        `when`(api.observeVolume()).thenReturn(Observable.never())
        // The playhead reads 45 s of a 600 s stream, and this value is used for the pause.
        `when`(api.getPlayHeadPosition(false)).thenReturn(MediaPosition(45_000, 600_000, null))
        val coordinatorInput = mutableListOf<PlayerEvent>()
        val plugin = plugin(player(), coordinatorInput)

        // The stream is requested and the API attached before the item loads and the player state
        // changes.
        plugin.requestStream(false, "video-1", "playback-1")
        plugin.attach(api)
        plugin.onMediaItemLoaded(item(), PluginAppMetadata())
        plugin.onPlayerState(PlayerEvent2.Paused)
        // The pause carries the playhead's 45_000 ms both as a stream position and as a PdtValue.
        // No Exit has been sent yet.
        assertEquals(listOf(PlayerEvent.Pause(StreamPosition(45_000), com.veltavo.adtech.common.PdtValue(45_000))),
            coordinatorInput.filter { it is PlayerEvent.Pause || it is PlayerEvent.Exit })

        plugin.onPlayerState(PlayerEvent2.Released)
        // The Released state is expected to produce Exit as the last event sent to the
        // coordinator.
        assertEquals(PlayerEvent.Exit::class, coordinatorInput.last()::class)
    }
}

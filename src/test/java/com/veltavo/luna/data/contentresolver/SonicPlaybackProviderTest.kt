package com.veltavo.luna.data.contentresolver

import android.app.Application
import android.os.Looper
import com.veltavo.exoplayer.SeekMediator
import com.veltavo.luna.data.StandInSonicRepository
import com.veltavo.luna.domain.usecases.PlaybackInfoUseCase
import com.veltavo.luna.domain.usecases.progress.ReportProgressUseCase
import com.veltavo.luna.features.plugins.PluginRegistry
import com.veltavo.luna.mappers.PlaybackItemMapper
import com.veltavo.luna.mappers.SonicErrorMapper
import com.veltavo.luna.plugins.progress.PlaybackProgressReporter
import com.veltavo.luna.plugins.progress.ProgressPlugin
import com.veltavo.luna.utils.DeviceCapabilities
import com.veltavo.luna.utils.DeviceInfoProvider
import com.veltavo.playerview.PluginsBuildParams
import com.veltavo.plugin.PluginManager
import com.veltavo.utils.RxUtils
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.contentmodel.MediaPosition
import com.veltavo.videoplayer.common.contentmodel.PlayerItemDrm
import com.veltavo.videoplayer.common.contentmodel.StartPosition
import com.veltavo.videoplayer.common.core.ContentKind
import com.veltavo.videoplayer.common.core.PlayerEvent
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.errors.ApiErrorCode
import com.veltavo.videoplayer.common.plugin.PlayerApi
import com.veltavo.videoplayer.common.providers.ProviderResult
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SonicPlaybackProviderTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test method, so every test starts its own server and
     * repository.
     */
    private val sonic = StandInSonicRepository(app)
    private val server = sonic.server
    private val repository = sonic.repository
    private val provider = PlaybackProviderFactory(
        PlaybackInfoUseCase(repository), SonicErrorMapper(), PlaybackItemMapper(), DeviceInfoProvider(app, DeviceCapabilities(app))
    ).createProvider()

    @After
    fun stopServer() = sonic.close()

    /**
     * Polls rather than blocking, because results may be posted to the main looper, which only
     * runs when idled in a Robolectric test.
     */
    private fun resolve(item: MediaItem): ProviderResult {
        val call = provider.resolve(item, null).test()
        val deadline = System.currentTimeMillis() + 5_000
        // Each pass runs every task queued on the main looper, then sleeps 5 ms; the loop exits on
        // the first value or after 5 000 ms.
        while (call.valueCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // single throws if nothing arrived before the deadline or if more than one result was
        // emitted.
        return call.values().single()
    }

    @Test
    fun aVideoAndALiveChannelResolveToPlayableItemsAndARefusalToItsReason() {
        // Each cast throws ClassCastException if the provider returns the other result kind, which
        // fails the test.
        val video = resolve(MediaItem(mediaId = "VID-1")) as ProviderResult.Success
        val channel = resolve(MediaItem(mediaId = "CHN-1", metadata = MediaItem.Metadata(videoStreamType = ContentKind.LivePlaybackType))) as ProviderResult.Success
        val refused = resolve(MediaItem(mediaId = "VID-2")) as ProviderResult.Error

        assertEquals(server.baseUrl + "streams/videos/VID-1/stream.wav", video.content!!.streamUrl)
        assertEquals(MediaItem.StreamType2.OTHER.value, video.content!!.streamType)
        assertEquals("Coral Reefs", video.content!!.metadata!!.title)
        assertEquals(ContentKind.Vod, video.content!!.metadata!!.videoStreamType)
        // Half way into the 4 s stream (30 s before the end of a longer one), not the 45-minute duration.
        assertEquals(2_000L, video.content!!.metadata!!.videoAboutToEndMs)
        // The duration extra is 2 700 000 ms, which is 45 minutes, and the progress report
        // interval is 60.
        assertEquals(listOf(2_700_000L, 60L), listOf(video.extras!!["VIDEO_DURATION_MILLISECS"], video.extras!!["PROGRESS_REPORT_INTERVAL"]))
        assertEquals(ContentKind.LivePlaybackType, channel.content!!.metadata!!.videoStreamType)
        // A live channel carries its id and code as extras.
        assertEquals(listOf("CHN-1", "V1"), listOf(channel.extras!!["CHANNEL_ID"], channel.extras!!["CHANNEL_CODE"]))
        // A refused item keeps the HTTP status 403 and maps the server's error code to the
        // AccessDenied API code.
        assertEquals(listOf(403, "access.denied", ApiErrorCode.AccessDenied), listOf(refused.status, refused.errorInfo.errorCode, refused.errorInfo.apiErrorCode))
    }

    @Test
    fun theProgressPluginReportsTheWatchedPositionAndTheNextResolveResumesThere() {
        val registry = PluginRegistry().apply {
            addPlugin(ProgressPlugin.ProgressPluginFactory(PlaybackProgressReporter.ReporterFactory(ReportProgressUseCase(repository))))
        }
        val api = mock(PlayerApi::class.java)
        // The stub answers only the exact arguments 0 and 60; 60 matches the report interval
        // extra. It emits one position: 90 000 ms into a 2 700 000 ms item.
        `when`(api.observePlayHead(0L, 60L)).thenReturn(Observable.just(MediaPosition(90_000L, 2_700_000L, null)))
        // Plugins are built before any item loads, so the progress plugin exists when the metadata
        // event arrives.
        val plugins = PluginManager(registry, api, SeekMediator()).apply { buildPlugins(PluginsBuildParams(null, null)) }
        val resolved = resolve(MediaItem(mediaId = "VID-1", playbackId = "pb-1")) as ProviderResult.Success
        // The item carries playback id pb-1, under which the progress is reported.
        val item = RxUtils.createMediaItem(resolved.content!!, resolved.extras, PlayerItemDrm(), "pb-1")

        // Hands the loaded item to the plugins so the progress plugin knows what to report for.
        plugins.onVideoMetaData(PlayerEvent.MediaItemLoaded(item))
        var start: StartPosition? = null
        val deadline = System.currentTimeMillis() + 5_000
        // Retries for up to 5 s; if the start position never reaches 90 000 ms, start keeps its
        // last value and the assertion below fails.
        while (start != StartPosition.Position(90_000L) && System.currentTimeMillis() < deadline) {
            // The reporter subscribes on a background thread: playing is told until it listens.
            plugins.notifyPlayerState(PlayerEvent2.OriginChange)
            start = (resolve(MediaItem(mediaId = "VID-1")) as ProviderResult.Success).content!!.metadata!!.startPosition
        }

        // Confirms the plugin asked the player for the play head with the interval taken from the
        // extras.
        verify(api).observePlayHead(0L, 60L)
        assertEquals(StartPosition.Position(90_000L), start)
    }
}

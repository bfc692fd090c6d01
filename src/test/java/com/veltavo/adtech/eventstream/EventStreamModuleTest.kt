/*
 * Runs the ad beaconing module and the event stream module side by side on one hand-fed
 * coordinator, and checks that beacon activity reaches the app's event tracker. The beaconing
 * module sends impression requests to a local HTTP server, and its output is pushed into the
 * coordinator's output subject. The event stream module reads that subject and hands payloads to
 * the PlayerEventForwarder callback. The tracker writes to a RecordingHttpService, which the test
 * polls until two beacon payloads appear or five seconds pass. Robolectric supplies the Android
 * classes used under test.
 */
package com.veltavo.adtech.eventstream

import com.sun.net.httpserver.HttpServer
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.common.network.NetworkConfig
import com.veltavo.adtech.common.network.NetworkConfigHolder
import com.veltavo.adtech.core.models.PlaybackResponse
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.VideoMetadata
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.AdEventData
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.CoordinatorEventData
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import com.veltavo.adtech.core.modules.events.StreamEventData
import com.veltavo.adtech.ssaibeaconing.SsaiBeaconingConfig
import com.veltavo.adtech.ssaibeaconing.createSsaiBeaconingModule
import com.veltavo.android.events.payloads.AdBeaconPayload
import com.veltavo.android.events.payloads.base.BeaconPayloadBase
import com.veltavo.tve.adtech.PlayerEventForwarder
import com.veltavo.tve.eventtracker.RecordingHttpService
import com.veltavo.tve.eventtracker.testDiscoveryEventTracker
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EventStreamModuleTest {
    /**
     * Port 0 lets the OS pick a free port; every path answers 204 with length -1, meaning no
     * response body.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { it.sendResponseHeaders(204, -1); it.close() }
        start()
    }
    /**
     * Both the network base URL and the ad's impression URL are built from this, so beacon
     * requests reach the local server.
     */
    private val base = "http://127.0.0.1:${server.address.port}"

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun ssaiBeaconsSentAndAcknowledgedReachTheAppAsAdBeaconEvents() {
        val events = PublishSubject.create<BaseEvent>()
        // Stands in for the coordinator's module-output channel: the beaconing module's output is
        // pushed here, and that is how the event stream module sees it.
        val moduleOutput = PublishSubject.create<Any>()
        val coordinator = object : CoordinatorApi {
            override fun events(): Observable<BaseEvent> = events
            override fun output(): Observable<Any> = moduleOutput
            override fun observeTimelineInfo(): Observable<TimelineInfo> = Observable.just(TimelineInfo.empty())
        }
        // The app's callback: its event tracker, sending to a recording events backend.
        val http = RecordingHttpService()
        val tracker = testDiscoveryEventTracker(http)
        val callback = PlayerEventForwarder(tracker)
        val ssai = createSsaiBeaconingModule(
            SsaiBeaconingConfig(enableClientSideBeaconingForVod = true, enableClientSideBeaconingForLive = false),
            NetworkConfigHolder(object : NetworkConfig {
                override val baseUrl = base
                override val userAgent: String? = null
            }),
            remoteLogger = null,
        ).createModule(coordinator)
        // Both modules are wired before any event is pushed, because these subjects do not replay
        // earlier items.
        ssai.observe().subscribe(moduleOutput)
        val eventStream = moduleFactory(Platform.ANDROID, callback, null).createModule(coordinator)

        val data = CoordinatorEventData(PlaybackTransitionReason.AUTO, "p", "playback-1", StreamType.VOD, "video-1")
        // The ad carries one impression URL on the local server; the first beacon payload must
        // name this URL.
        val ad = LinearAd(
            adId = "ad-1", duration = Duration(15_000), timeOffset = StreamPosition(0),
            events = LinearAd.Events(impressions = listOf("$base/imp/1")),
        )
        val adBreak = AdBreak(
            "break-1", listOf(ad), Duration(15_000), StreamPosition(0), AdBreak.BreakType.PREROLL, "pre",
            AdBreak.BreakEvents(emptyList(), emptyList())
        )
        // Metadata comes first to give the modules the playback context; the ad start that follows
        // triggers the impression beacon.
        events.onNext(
            LoadedMetadata(
                data,
                VideoMetadata(
                    null, null, null, null, null, null, null, Duration(60_000), null, null, emptyList(), null, null,
                    null, StreamPosition(0), emptyList(), null
                ),
                null,
                PlaybackResponse(emptyList(), "provider-session", null, null, null, emptyList(), emptyList(), null),
            )
        )
        events.onNext(
            AdEvent.AdStartedEvent(
                AdEventData(data, ad, adBreak, 0, 0, Duration(15_000)),
                StreamEventData(PlaybackTimes.DEFAULT, StreamPosition(0))
            )
        )

        val deadline = System.currentTimeMillis() + 5_000
        // Flushes the tracker before each read so queued payloads reach the recording service, and
        // reads the recorded events under a lock on http.
        fun beacons() = synchronized(http) { tracker.flush(); http.events.map { it.payload }.filterIsInstance<AdBeaconPayload>() }
        // Polls every 10 ms until two beacon payloads exist or five seconds pass, instead of
        // assuming they arrive before onNext returns.
        while (beacons().size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        val beacons = beacons()
        // The beacon is reported once as sent and once as acknowledged, in that order, and the
        // first report carries the ad's impression URL and the playback id.
        assertEquals(
            listOf(BeaconPayloadBase.ActionType.SENT, BeaconPayloadBase.ActionType.ACKNOWLEDGED),
            beacons.map { it.actionType }
        )
        assertEquals("$base/imp/1", beacons.first().beaconEventConfig.getBeacon().getBeaconUrl())
        assertEquals("playback-1", beacons.first().playbackId)
        eventStream.release()
        ssai.release()
    }
}

/*
 * Drives the module from createSsaiBeaconingModule through a coordinator event stream fed by hand,
 * against a local HTTP server that logs request paths. Each test pushes LoadedMetadata and then an
 * AdStartedEvent whose linear ad lists two impression URLs on that server. The module's output is
 * then checked for sent and acknowledged beacon events, and the server log for the requests that
 * arrived. The VOD flag in SsaiBeaconingConfig decides whether the beacons are fired from the
 * client or only reported with dispatch false. The server starts before each test, so base is
 * known before the module and ad events are built, and it stops afterwards.
 */
package com.veltavo.adtech.ssaibeaconing

import com.sun.net.httpserver.HttpServer
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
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
import com.veltavo.adtech.ssaibeaconing.module.SsaiBeaconResultEvent
import com.veltavo.adtech.ssaibeaconing.module.SsaiBeaconSentEvent
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class SsaiBeaconingModuleTest {
    private lateinit var server: HttpServer
    /**
     * Written on the server's handler thread and read on the test thread, so both sides lock on
     * the list itself.
     */
    private val received = mutableListOf<String>()
    private lateinit var base: String

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port; the real port is read back from server.address
        // into base.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            synchronized(received) { received += exchange.requestURI.toString() }
            // Status 204 with a length of -1 sends no response body.
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Plays the part of the coordinator's event stream; as a PublishSubject, it drops any event
     * pushed before the module subscribes.
     */
    private val events = PublishSubject.create<BaseEvent>()
    private val coordinator = object : CoordinatorApi {
        override fun events(): Observable<BaseEvent> = events
        override fun output(): Observable<Any> = Observable.never()
        // Emits a single empty timeline.
        override fun observeTimelineInfo(): Observable<TimelineInfo> = Observable.just(TimelineInfo.empty())
    }

    /**
     * The metadata has a 60-second duration (60_000), and the PlaybackResponse carries a session
     * id with every other field null or empty.
     */
    private fun loadedMetadata(streamType: StreamType, data: CoordinatorEventData) = LoadedMetadata(
        data,
        VideoMetadata(
            null, null, null, null, null, null, null, Duration(60_000), null, null, emptyList(), null, null, null,
            StreamPosition(0), emptyList(), null
        ),
        null,
        PlaybackResponse(emptyList(), "provider-session", null, null, null, emptyList(), emptyList(), null),
    )

    /**
     * Builds one preroll break holding one 15-second ad at position 0; its two impression URLs
     * point at the local server, so each fired beacon shows up in received.
     */
    private fun adStarted(data: CoordinatorEventData): AdEvent.AdStartedEvent {
        val ad = LinearAd(
            adId = "ad-1",
            duration = Duration(15_000),
            timeOffset = StreamPosition(0),
            events = LinearAd.Events(impressions = listOf("$base/imp/1", "$base/imp/2")),
        )
        val adBreak = AdBreak(
            "break-1", listOf(ad), Duration(15_000), StreamPosition(0), AdBreak.BreakType.PREROLL, "pre",
            AdBreak.BreakEvents(emptyList(), emptyList())
        )
        return AdEvent.AdStartedEvent(
            AdEventData(data, ad, adBreak, 0, 0, Duration(15_000)),
            StreamEventData(PlaybackTimes.DEFAULT, StreamPosition(0))
        )
    }

    /**
     * Live beaconing is off in every case, so forVod alone decides client-side beaconing for the
     * VOD streams these tests use. The network base URL is the local server, and no remote logger
     * is given.
     */
    private fun module(forVod: Boolean) = createSsaiBeaconingModule(
        SsaiBeaconingConfig(enableClientSideBeaconingForVod = forVod, enableClientSideBeaconingForLive = false),
        NetworkConfigHolder(object : NetworkConfig {
            override val baseUrl = base
            override val userAgent: String? = null
        }),
        remoteLogger = null,
    ).createModule(coordinator)

    @Test
    fun clientSideBeaconingFiresTheImpressionUrlsOfAStartedAd() {
        val data = CoordinatorEventData(PlaybackTransitionReason.AUTO, "p", "playback-1", StreamType.VOD, "video-1")
        // Subscribed before any event is pushed, so no output is missed.
        val output = module(forVod = true).observe().test()

        events.onNext(loadedMetadata(StreamType.VOD, data))
        events.onNext(adStarted(data))

        // Waits up to 5 seconds, sleeping 10 ms between checks, for at least four values: a sent
        // and an acknowledged event for each of the two impressions.
        output.awaitCount(4, { Thread.sleep(10) }, 5_000)
        assertEquals(2, output.values().filterIsInstance<SsaiBeaconSentEvent.LinearAdBeaconSent>().size)
        assertEquals(2, output.values().filterIsInstance<SsaiBeaconResultEvent.LinearAdBeaconAcknowledged>().size)
        // Compared as a set because the two requests may arrive in either order.
        assertEquals(setOf("/imp/1", "/imp/2"), synchronized(received) { received.toSet() })
    }

    @Test
    fun withServerSideBeaconingTheBeaconsAreReportedButNotSent() {
        val data = CoordinatorEventData(PlaybackTransitionReason.AUTO, "p", "playback-1", StreamType.VOD, "video-1")
        val output = module(forVod = false).observe().test()

        events.onNext(loadedMetadata(StreamType.VOD, data))
        events.onNext(adStarted(data))

        // Gives the module up to 200 ms to emit before the output is read.
        output.awaitDone(200, TimeUnit.MILLISECONDS)
        // The cast fails if any output value is not a sent event; the two values, one per
        // impression URL, both carry dispatch false.
        assertEquals(listOf(false, false), output.values().map { (it as SsaiBeaconSentEvent).dispatch })
        assertEquals(emptyList<String>(), received)
    }
}

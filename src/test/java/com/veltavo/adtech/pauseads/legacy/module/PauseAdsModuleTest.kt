/*
 * Checks that PauseAdsModule sends a pause ad's impression beacons when the ad is shown and its
 * complete beacons when it is hidden. A loopback server records request paths. The module gets a
 * real PauseAdBeaconRepositoryImpl on trampoline schedulers, so every beacon completes
 * synchronously inside onNext. The test subscribes to the module's output first, then emits
 * LoadedMetadata carrying the pause ad, followed by PauseAdShown and PauseAdHidden. It checks
 * which paths were hit and which states the module emitted.
 */
package com.veltavo.adtech.pauseads.legacy.module

import com.sun.net.httpserver.HttpServer
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.network.NetworkConfig
import com.veltavo.adtech.common.network.NetworkConfigHolder
import com.veltavo.adtech.core.models.PlaybackResponse
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.VideoMetadata
import com.veltavo.adtech.core.models.ads.PauseAd
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.CoordinatorEventData
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.core.modules.events.PauseAdEvent
import com.veltavo.adtech.core.modules.events.PauseAdEventData
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import com.veltavo.adtech.core.modules.events.StreamEventData
import com.veltavo.adtech.pauseads.beaconrepository.PauseAdBeaconRepositoryImpl
import com.veltavo.adtech.pauseads.legacy.module.PauseAdsModule.PauseAdState
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class PauseAdsModuleTest {
    private lateinit var server: HttpServer
    private val received = mutableListOf<String>()
    /**
     * Set after start, because the ephemeral port is only known then; the pause ad's URLs are
     * built from it.
     */
    private lateinit var base: String

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            synchronized(received) { received += exchange.requestURI.path }
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stopServer() = server.stop(0)

    private val events = PublishSubject.create<BaseEvent>()
    private val coordinator = object : CoordinatorApi {
        override fun events(): Observable<BaseEvent> = events
        override fun output(): Observable<Any> = Observable.never()
        override fun observeTimelineInfo(): Observable<TimelineInfo> = Observable.just(TimelineInfo.empty())
    }
    /**
     * Runs all beacon work on the calling thread, so the recorded paths can be asserted right
     * after the last onNext.
     */
    private val trampoline = object : SchedulerProvider {
        override fun io() = Schedulers.trampoline()
        override fun computation() = Schedulers.trampoline()
        override fun main() = Schedulers.trampoline()
    }

    @Test
    fun aDetectedPauseAdFiresItsImpressionsWhenShownAndItsCompletesWhenHidden() {
        val data = CoordinatorEventData(PlaybackTransitionReason.AUTO, "p", "playback-1", StreamType.VOD, "video-1")
        // One impression URL and one complete URL; the creative is served by the same server, so
        // fetching it would also show in received.
        val pauseAd = PauseAd(
            adSourceMetadata = null,
            creative = "$base/creative.png",
            creativeId = "c1",
            events = PauseAd.Events(impressions = listOf("$base/imp"), completes = listOf("$base/done")),
        )
        val repository = PauseAdBeaconRepositoryImpl(
            NetworkConfigHolder(object : NetworkConfig {
                override val baseUrl = base
                override val userAgent: String? = null
            }).retrofitClient,
            trampoline,
        )
        // The test observer subscribes before any event, so it captures the PauseAdDetected state.
        val output = PauseAdsModule.ModuleFactory(repository).createModule(coordinator).observe().test()

        events.onNext(
            LoadedMetadata(
                data,
                VideoMetadata(
                    null, null, null, null, null, null, null, Duration(60_000), null, null, emptyList(), null, null,
                    null, StreamPosition(0), emptyList(), null
                ),
                null,
                PlaybackResponse(emptyList(), "s", null, null, null, emptyList(), emptyList(), pauseAd),
            )
        )
        // Both shown and hidden use position 10_000.
        val time = StreamEventData(PlaybackTimes.DEFAULT, StreamPosition(10_000))
        events.onNext(PauseAdEvent.PauseAdShown(PauseAdEventData(data, pauseAd), time))
        events.onNext(PauseAdEvent.PauseAdHidden(PauseAdEventData(data, pauseAd), time))

        // Only the two beacon paths appear, so the creative URL was not requested.
        assertEquals(listOf("/imp", "/done"), received)
        assertEquals(PauseAdState.PauseAdDetected(pauseAd), output.values().first())
        // One acknowledgement for each beacon fired.
        assertEquals(2, output.values().filterIsInstance<PauseAdState.BeaconAcknowledged>().size)
    }
}

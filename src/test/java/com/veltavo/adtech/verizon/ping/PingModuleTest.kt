/*
 * Runs a full coordinator from CoordinatorFactory with the real PingModule, a recording module and
 * a local HTTP server that answers pings. The first request gets a body with nextTime 8.0 and one
 * 2-second midroll break at 5 seconds, and every later request gets only nextTime 60.0. Time moves
 * on a TestScheduler, which serves both as the provider's computation scheduler and as RxJava's
 * global one, while io work runs inline. The test feeds a stream request, metadata, play and ten
 * one-second progress events. It then checks the ping paths and whether the recorder saw the pod
 * and ad lifecycle events.
 */
package com.veltavo.adtech.verizon.ping

import com.sun.net.httpserver.HttpServer
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.UrlTemplate
import com.veltavo.adtech.common.network.RetrofitClient
import com.veltavo.adtech.core.coordinator.CoordinatorConfig
import com.veltavo.adtech.core.coordinator.CoordinatorFactory
import com.veltavo.adtech.core.coordinator.events.PlayerEvent
import com.veltavo.adtech.core.models.PlaybackResponse
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.VideoMetadata
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.verizon.ping.module.PingModule
import com.veltavo.adtech.verizon.ping.repository.PingRepository
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import io.reactivex.subjects.PublishSubject
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PingModuleTest {
    /**
     * Time on this scheduler moves only when the test calls advanceTimeBy or triggerActions.
     */
    private val scheduler = TestScheduler()
    private val schedulers = object : SchedulerProvider {
        override fun io() = Schedulers.trampoline()
        override fun computation() = scheduler
        override fun main() = Schedulers.trampoline()
    }
    /**
     * Request paths in arrival order; its size also decides which body the handler sends back.
     */
    private val pinged = mutableListOf<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            pinged += exchange.requestURI.toString()
            // The live ad break the first ping brings; later pings bring nothing new.
            val body = if (pinged.size == 1) {
                """{"nextTime": 8.0, "ads": {"breaks": [{"breakId": "live-1", "position": "midroll", "timeOffset": 5.0,
                   "duration": 2.0, "ads": [{"adId": "a1", "creative": "urn:a1", "duration": 2.0}]}]}}"""
            } else {
                """{"nextTime": 60.0}"""
            }.toByteArray()
            // The content length is the byte count of the chosen body.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    /**
     * Replaces RxJava's global computation and io schedulers, so code that does not take the
     * provider also runs on the test clock and inline.
     */
    init {
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun reset() {
        // Removes the global hooks so they do not carry into other tests.
        RxJavaPlugins.reset()
        server.stop(0)
    }

    @Test
    fun aBreakThatAPingBringsIsPlayedOutAndTheNextPingWaitsForItsTime() {
        val seen = mutableListOf<BaseEvent>()
        // Subscribes to the coordinator's events when it is created and records each one; its own
        // output never emits.
        val recorder = Module.ModuleFactory { api: CoordinatorApi ->
            api.events().subscribe { seen += it }
            object : Module<Any> {
                override fun observe(): Observable<out Any> = Observable.never()
                override fun release() = Unit
            }
        }
        val base = "http://127.0.0.1:${server.address.port}"
        val ping = PingModule.Factory(PingRepository(RetrofitClient(base, null)))
        val player = PublishSubject.create<PlayerEvent>()
        val coordinator = CoordinatorFactory(CoordinatorConfig(Duration(1_000), Duration(0), Duration(3_000)), schedulers)
            .createCoordinator(player, Observable.never(), listOf(ping, recorder))
        // The {?pt} template expands into a pt query parameter, which is why the asserted paths
        // read /ping?pt=....
        val response = PlaybackResponse(emptyList(), "w-1", null, null, UrlTemplate("$base/ping{?pt}"), emptyList(), emptyList(), null)
        val metadata = VideoMetadata(
            null, null, null, null, null, null, null, Duration(60_000), null, null, emptyList(), null, null, null,
            StreamPosition(0), emptyList(), null
        )

        player.onNext(PlayerEvent.StreamRequested(false, "video-1", "playback-1"))
        player.onNext(PlayerEvent.LoadedMetadata(metadata, response, null, PlaybackTransitionReason.AUTO, StreamType.VOD))
        // Runs the work queued by the metadata event before playback starts.
        scheduler.triggerActions()
        player.onNext(PlayerEvent.Play(StreamPosition(0), PdtValue(0)))
        // Ten one-second steps move the clock and the reported position together from 1 s to 10 s
        // (1_000 to 10_000 ms), and the queued work runs after each progress event.
        for (second in 1..10) {
            scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
            player.onNext(PlayerEvent.Progress(StreamPosition(second * 1_000L), PdtValue(second * 1_000L), Duration(60_000)))
            scheduler.triggerActions()
        }

        // There are only two pings: the first at the start and the second at nextTime 8.0. The
        // nextTime of 60.0 from the second reply lies far past the 10 s that are played.
        assertEquals(2, pinged.size)
        // The first ping's pt may read 0 or 1 depending on when it fires relative to the first
        // advance; the assertion message shows the actual path.
        assertTrue(pinged[0], pinged[0].startsWith("/ping?pt=0") || pinged[0].startsWith("/ping?pt=1"))
        assertEquals("/ping?pt=8.0", pinged[1])
        val names = seen.map { it.name }
        // The break at 5 s lasting 2 s falls inside the 10 s played, so the recorder must have
        // seen the pod start, the ad start and the pod end.
        assertTrue(names.toString(), names.containsAll(listOf("ads-pod-started", "ads-ad-started", "ads-pod-ended")))
        coordinator.release()
    }
}

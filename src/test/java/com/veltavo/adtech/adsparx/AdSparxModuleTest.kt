/*
 * Runs a coordinator with the AdSparx module on a live simulcast stream whose break comes only
 * from in-band timed metadata. A loopback server records each requested URI and answers any path
 * with a one-break JSON. The same start event, for a break at PDT 5 s lasting 2 s, is pushed after
 * seconds 1 and 2 of a ten-second run. The module must fetch the event's dataUrl once and play the
 * break, with pod start, ad start and pod end events.
 */
package com.veltavo.adtech.adsparx

import com.sun.net.httpserver.HttpServer
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.network.NetworkConfig
import com.veltavo.adtech.common.network.NetworkConfigHolder
import com.veltavo.adtech.core.coordinator.CoordinatorConfig
import com.veltavo.adtech.core.coordinator.CoordinatorFactory
import com.veltavo.adtech.core.coordinator.events.PlayerEvent
import com.veltavo.adtech.core.models.PlaybackResponse
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.PlayerType
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.TimedMetadata
import com.veltavo.adtech.core.models.VideoMetadata
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.events.BaseEvent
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

class AdSparxModuleTest {
    private val scheduler = TestScheduler()
    private val schedulers = object : SchedulerProvider {
        override fun io() = Schedulers.trampoline()
        override fun computation() = scheduler
        override fun main() = Schedulers.trampoline()
    }
    private val fetched = mutableListOf<String>()
    /**
     * Port 0 picks a free port; the server starts at construction and stops in reset().
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            fetched += exchange.requestURI.toString()
            // The same body for every path: one break holding one 2.0 ad.
            val body = """{"breaks": [{"breakId": "live-1", "position": "midroll", "timeOffset": 0.0, "duration": 2.0,
                "ads": [{"id": "a1", "duration": 2.0}]}]}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    init {
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        // Trampoline runs io work on the calling thread, so the dataUrl fetch happens inside these
        // calls and fetched is complete by the asserts.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun reset() {
        RxJavaPlugins.reset()
        server.stop(0)
    }

    @Test
    fun aRepeatedInBandStartIsFetchedOnceAndItsBreakPlaysAtItsProgramDateTime() {
        val seen = mutableListOf<BaseEvent>()
        // Records every coordinator event for the name check at the end.
        val recorder = Module.ModuleFactory { api: CoordinatorApi ->
            api.events().subscribe { seen += it }
            object : Module<Any> {
                override fun observe(): Observable<out Any> = Observable.never()
                override fun release() = Unit
            }
        }
        val base = "http://127.0.0.1:${server.address.port}"
        // The module's network base url is the loopback server.
        val adSparx = AdSparxModuleFactory.create(NetworkConfigHolder(object : NetworkConfig {
            override val baseUrl = base
            override val userAgent: String? = null
        }))
        val player = PublishSubject.create<PlayerEvent>()
        val timedMetadata = PublishSubject.create<List<TimedMetadata>>()
        val coordinator = CoordinatorFactory(CoordinatorConfig(Duration(1_000), Duration(0), Duration(3_000)), schedulers)
            .createCoordinator(player, timedMetadata, listOf(adSparx, recorder))
        val metadata = VideoMetadata(
            null, null, null, null, null, null, null, Duration(60_000), null, null, emptyList(), null, null, null,
            StreamPosition(0), emptyList(), null
        )
        // The playback response has no breaks, so any break must come from the timed metadata.
        val response = PlaybackResponse(emptyList(), "gps-1", null, null, null, emptyList(), emptyList(), null)

        player.onNext(PlayerEvent.StreamRequested(true, "video-1", "playback-1"))
        player.onNext(PlayerEvent.LoadedMetadata(metadata, response, PlayerType.GPS, PlaybackTransitionReason.AUTO, StreamType.SIMULCAST))
        scheduler.triggerActions()
        player.onNext(PlayerEvent.Play(StreamPosition(0), PdtValue(0)))
        for (second in 1..10) {
            scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
            // Position and PDT both advance 1_000 ms per step, so PDT 5_000 is reached in the
            // fifth step.
            player.onNext(PlayerEvent.Progress(StreamPosition(second * 1_000L), PdtValue(second * 1_000L), Duration(60_000)))
            scheduler.triggerActions()
            // The event is pushed after the progress of seconds 1 and 2, both before its PDT of 5
            // s.
            if (second == 1 || second == 2) {
                // The in-band start of a break at PDT 5 s, seen in two manifest refreshes.
                timedMetadata.onNext(listOf(TimedMetadata("urn:adsparx", """{"eventId": "e1",
                    "eventStart": "1970-01-01T00:00:05Z", "breakEventType": "start", "duration": 2.0,
                    "dataUrl": "$base/live/e1"}""")))
                scheduler.triggerActions()
            }
        }

        // eventId e1 arrives twice, but its dataUrl is fetched once.
        assertEquals(listOf("/live/e1"), fetched)
        val names = seen.map { it.name }
        // The break spans PDT 5 s to 7 s, inside the 10 s played, so its end event is expected
        // too.
        assertTrue(names.toString(), names.containsAll(listOf("ads-pod-started", "ads-ad-started", "ads-pod-ended")))
        coordinator.release()
    }
}

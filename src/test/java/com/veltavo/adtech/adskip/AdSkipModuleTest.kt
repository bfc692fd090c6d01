/*
 * Runs a coordinator with AdSkipModule and a recording module over a 60 s VOD that has one 4 s
 * midroll at 5 s, driven by hand-fed player events on a TestScheduler. Playback crosses the whole
 * break once, seeks back to 1 s and plays up to the break again. The module must then ask for
 * exactly one seek past the break, to 9 s, and the pod must have started only once.
 */
package com.veltavo.adtech.adskip

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.coordinator.CoordinatorConfig
import com.veltavo.adtech.core.coordinator.CoordinatorFactory
import com.veltavo.adtech.core.coordinator.events.PlayerEvent
import com.veltavo.adtech.core.models.PlaybackResponse
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.VideoMetadata
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.core.models.timeline.build
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.models.EventSource
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class AdSkipModuleTest {
    /**
     * Virtual clock: nothing scheduled on it runs until advanceTimeBy or triggerActions.
     */
    private val scheduler = TestScheduler()
    private val schedulers = object : SchedulerProvider {
        override fun io() = Schedulers.trampoline()
        override fun computation() = scheduler
        override fun main() = Schedulers.trampoline()
    }

    init {
        // Routes Schedulers.computation() to the same test clock, so Rx timers that modules use
        // directly follow it too; reset after each test.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
    }

    @After
    fun reset() = RxJavaPlugins.reset()

    @Test
    fun aWatchedMidrollIsSkippedFromTheChapterEndToTheNextChapterWhenPlaybackComesBackToIt() {
        val seen = mutableListOf<BaseEvent>()
        val skips = mutableListOf<Any>()
        // Subscribes to the coordinator's events and its SkipEvent output, and returns a module
        // that emits nothing.
        val recorder = Module.ModuleFactory { api: CoordinatorApi ->
            api.events().subscribe { seen += it }
            api.output().ofType(SkipEvent::class.java).subscribe { skips += it }
            object : Module<Any> {
                override fun observe(): Observable<out Any> = Observable.never()
                override fun release() = Unit
            }
        }
        // The break window is 5_000 + 4_000 ms, so it ends at stream position 9_000.
        val ad = LinearAd(adId = "ad-1", duration = Duration(4_000), timeOffset = StreamPosition(5_000))
        val adBreak = AdBreak(
            "break-1", listOf(ad), Duration(4_000), StreamPosition(5_000), AdBreak.BreakType.MIDROLL, "mid",
            AdBreak.BreakEvents(emptyList(), emptyList())
        )
        val response = PlaybackResponse(build(listOf(adBreak)), "s", null, null, null, listOf(adBreak), emptyList(), null)
        val metadata = VideoMetadata(
            null, null, null, null, null, null, null, Duration(60_000), null, null, emptyList(), null, null, null,
            StreamPosition(0), emptyList(), null
        )
        val player = PublishSubject.create<PlayerEvent>()
        val coordinator = CoordinatorFactory(CoordinatorConfig(Duration(1_000), Duration(0), Duration(3_000)), schedulers)
            .createCoordinator(player, Observable.never(), listOf(AdSkipModule.Factory(false), recorder))
        // Each step moves the clock 1 s and reports a position and PDT of second * 1_000 ms; e.g.
        // playTo(2, 5) reports 2_000 through 5_000.
        fun playTo(from: Int, to: Int) {
            for (second in from..to) {
                scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
                player.onNext(PlayerEvent.Progress(StreamPosition(second * 1_000L), PdtValue(second * 1_000L), Duration(60_000)))
                scheduler.triggerActions()
            }
        }

        player.onNext(PlayerEvent.StreamRequested(false, "video-1", "playback-1"))
        player.onNext(PlayerEvent.LoadedMetadata(metadata, response, null, PlaybackTransitionReason.AUTO, StreamType.VOD))
        // Lets the metadata and the break in the response be handled before playback starts.
        scheduler.triggerActions()
        player.onNext(PlayerEvent.Play(StreamPosition(0), PdtValue(0)))
        // First pass: 1 s to 12 s, across the whole break.
        playTo(1, 12)
        player.onNext(PlayerEvent.SeekRequested(StreamPosition(12_000), PdtValue(12_000), StreamPosition(1_000), EventSource.USER))
        player.onNext(PlayerEvent.Seeking(StreamPosition(12_000), PdtValue(12_000)))
        // A user seek from 12 s back to 1 s, before the break.
        player.onNext(PlayerEvent.Seeked(StreamPosition(1_000), PdtValue(1_000)))
        player.onNext(PlayerEvent.Play(StreamPosition(1_000), PdtValue(1_000)))
        // Reaching 5_000 again, the watched break's start, triggers the skip.
        playTo(2, 5)
        // Exactly one skip seek, to the break's end at 5_000 + 4_000 = 9_000.
        assertEquals(SkipEvent.SeekToSkipAdBreak(StreamPosition(9_000)), skips.filterIsInstance<SkipEvent.SeekToSkipAdBreak>().single())
        // The player follows the seek it was handed.
        player.onNext(PlayerEvent.Seeking(StreamPosition(5_000), PdtValue(5_000)))
        player.onNext(PlayerEvent.Seeked(StreamPosition(9_000), PdtValue(9_000)))
        playTo(10, 12)

        // The pod started on the first pass only; the second time it was skipped.
        assertEquals(1, seen.count { it.name == "ads-pod-started" })
        coordinator.release()
    }
}

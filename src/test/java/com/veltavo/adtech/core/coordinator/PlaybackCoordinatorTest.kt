/*
 * Runs the real coordinator from CoordinatorFactory against a hand-fed player event subject, and
 * records what it forwards to modules through a recording module factory. Computation work lands
 * on one TestScheduler, whether it is requested through the SchedulerProvider or through RxJava's
 * default computation scheduler. That lets the test step virtual time one second at a time, in
 * step with its progress events. The single test plays a 60-second VOD with one 4-second midroll
 * at 5 seconds and checks the order of the chapter, break and ad events.
 */
package com.veltavo.adtech.core.coordinator

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.StreamPosition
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
import com.veltavo.adtech.core.modules.events.AdBreakEvent
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.ChapterEvent
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class PlaybackCoordinatorTest {
    private val scheduler = TestScheduler()
    private val schedulers = object : SchedulerProvider {
        override fun io() = Schedulers.trampoline()
        override fun computation() = scheduler
        override fun main() = Schedulers.trampoline()
    }

    /**
     * Routes Schedulers.computation() to the test scheduler too, so timers created without the
     * provider also follow virtual time; the hook is global, which is why reset() clears it after
     * each test.
     */
    init {
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
    }

    @After
    fun reset() = RxJavaPlugins.reset()

    /** A module that records what the coordinator hands the modules. */
    private val seen = mutableListOf<BaseEvent>()
    /**
     * createModule subscribes straight away, so the list collects every event the coordinator
     * publishes from module creation onward.
     */
    private val recorder = object : Module.ModuleFactory {
        override fun createModule(coordinatorApi: CoordinatorApi): Module<Any> {
            coordinatorApi.events().subscribe { seen += it }
            return object : Module<Any> {
                override fun observe(): Observable<out Any> = Observable.never()
                override fun release() = Unit
            }
        }
    }

    @Test
    fun aMidrollIsAnnouncedThenItsPodAdQuartilesAndChaptersReachTheModules() {
        val ad = LinearAd(adId = "ad-1", duration = Duration(4_000), timeOffset = StreamPosition(5_000))
        val adBreak = AdBreak(
            "break-1", listOf(ad), Duration(4_000), StreamPosition(5_000), AdBreak.BreakType.MIDROLL, "mid",
            AdBreak.BreakEvents(emptyList(), emptyList())
        )
        // The timeline is built from the same single break, so the coordinator sees one midroll
        // from 5 s to 9 s that splits the content into a chapter before it and one after it.
        val response = PlaybackResponse(build(listOf(adBreak)), "provider-session", null, null, null, listOf(adBreak), emptyList(), null)
        val metadata = VideoMetadata(
            null, null, null, null, null, null, null, Duration(60_000), null, null, emptyList(), null, null, null,
            StreamPosition(0), emptyList(), null
        )
        val player = PublishSubject.create<PlayerEvent>()
        val coordinator = CoordinatorFactory(
            CoordinatorConfig(Duration(1_000), Duration(0), Duration(3_000)), schedulers
        ).createCoordinator(player, Observable.never(), listOf(recorder))

        player.onNext(PlayerEvent.StreamRequested(false, "video-1", "playback-1"))
        player.onNext(PlayerEvent.LoadedMetadata(metadata, response, null, PlaybackTransitionReason.AUTO, StreamType.VOD))
        // Runs actions already due after metadata load, before playback starts at position 0.
        scheduler.triggerActions()
        player.onNext(PlayerEvent.Play(StreamPosition(0), PdtValue(0)))
        // Each step advances virtual time by 1 s, reports progress at that position in
        // milliseconds, then runs due actions; 12 steps reach 12 s, past the break's end at 9 s.
        for (second in 1..12) {
            scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
            player.onNext(PlayerEvent.Progress(StreamPosition(second * 1_000L), PdtValue(second * 1_000L), Duration(60_000)))
            scheduler.triggerActions()
        }
        // Two more seconds let any pending timed work fire before the recorded events are read.
        scheduler.advanceTimeBy(2, TimeUnit.SECONDS)

        // Only chapter, break and ad events are compared. In the expected list a warning precedes
        // the break, the first chapter ends as the pod starts, quartiles follow in order, and a
        // new chapter starts after the pod ends.
        val names = seen.filter { it is AdBreakEvent || it is AdEvent || it is ChapterEvent }.map { it.name }
        assertEquals(
            listOf(
                "chapter-started", "ad-break-will-start", "chapter-ended", "ads-pod-started", "ads-ad-started",
                "ads-firstquartile", "ads-midpoint", "ads-thirdquartile", "ads-ad-ended", "ads-pod-ended",
                "chapter-started"
            ),
            names
        )
        coordinator.release()
    }
}

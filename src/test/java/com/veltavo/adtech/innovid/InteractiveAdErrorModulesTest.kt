/*
 * Drives a real coordinator that has the Innovid and BraneLio module factories through a mid-roll,
 * then checks how AdInteractiveError events are passed on. Player events go through a
 * PublishSubject. Computation work runs on a TestScheduler, so timed work runs only when the test
 * calls advanceTimeBy or triggerActions. The playhead moves one second at a time into the break at
 * 2 s. At 3 s, three errors are sent: an InnovidException, a BraneLioAdLoadError and an
 * IllegalStateException. Each vendor module is expected to republish only its own error, as one
 * WARN event.
 */
package com.veltavo.adtech.innovid

import com.veltavo.adtech.branelio.module.BraneLioModule
import com.veltavo.adtech.branelio.module.BraneLioModuleEvent
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.models.branelio.BraneLioError
import com.veltavo.adtech.common.models.innovid.InnovidException
import com.veltavo.adtech.core.coordinator.CoordinatorConfig
import com.veltavo.adtech.core.coordinator.CoordinatorFactory
import com.veltavo.adtech.core.coordinator.events.AdEvent
import com.veltavo.adtech.core.coordinator.events.PlayerEvent
import com.veltavo.adtech.core.models.PlaybackResponse
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.VideoMetadata
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.core.models.timeline.build
import com.veltavo.adtech.core.modules.events.LogEvent
import com.veltavo.adtech.innovid.module.InnovidEvent
import com.veltavo.adtech.innovid.module.InnovidModule
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/** Interactive-ad failures reported by the overlay during an ad reach the Innovid and BraneLio modules as warnings. */
class InteractiveAdErrorModulesTest {
    /**
     * Queued computation work waits here until the test advances the clock or triggers actions.
     */
    private val scheduler = TestScheduler()
    /**
     * io and main run work inline on the calling thread, so only computation work is held by the
     * TestScheduler.
     */
    private val schedulers = object : SchedulerProvider {
        override fun io() = Schedulers.trampoline()
        override fun computation() = scheduler
        override fun main() = Schedulers.trampoline()
    }

    init {
        // Code that calls Schedulers.computation() directly, instead of going through the
        // provider, also lands on the test scheduler. The @After reset keeps this hook from
        // leaking into other tests.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
    }

    @After
    fun reset() = RxJavaPlugins.reset()

    @Test
    fun overlayErrorsInAnAdAreRepublishedByTheVendorsModuleOnly() {
        // The ad covers stream time 2 s to 6 s, the same span as its break.
        val ad = LinearAd(adId = "ad-1", duration = Duration(4_000), timeOffset = StreamPosition(2_000))
        val adBreak = AdBreak(
            "break-1", listOf(ad), Duration(4_000), StreamPosition(2_000), AdBreak.BreakType.MIDROLL, "mid",
            AdBreak.BreakEvents(emptyList(), emptyList())
        )
        // The forecast timeline is built from the single break, so the coordinator can tell when
        // the playhead enters it.
        val response = PlaybackResponse(build(listOf(adBreak)), "provider-session", null, null, null, listOf(adBreak), emptyList(), null)
        val metadata = VideoMetadata(
            null, null, null, null, null, null, null, Duration(60_000), null, null, emptyList(), null, null, null,
            StreamPosition(0), emptyList(), null
        )
        val player = PublishSubject.create<PlayerEvent>()
        // No input other than the player subject is used: the second stream never emits, and the
        // two vendor factories are the only modules.
        val coordinator = CoordinatorFactory(
            CoordinatorConfig(Duration(1_000), Duration(0), Duration(3_000)), schedulers
        ).createCoordinator(
            player, Observable.never(),
            listOf(InnovidModule.InnovidModuleFactory(), BraneLioModule.BraneLioModuleFactory())
        )
        // Subscribing before any player event records every module event the coordinator emits
        // from the start.
        val out = coordinator.adModuleEvents.test()

        player.onNext(PlayerEvent.StreamRequested(false, "video-1", "playback-1"))
        player.onNext(PlayerEvent.LoadedMetadata(metadata, response, null, PlaybackTransitionReason.AUTO, StreamType.VOD))
        // Runs the computation work queued by the metadata load before playback starts.
        scheduler.triggerActions()
        player.onNext(PlayerEvent.Play(StreamPosition(0), PdtValue(0)))
        // Each pass advances the clock by one second and then reports progress at that second: 1
        // s, 2 s and 3 s. The 2 s tick reaches the break's offset, so at 3 s the playhead is 1 s
        // into the ad.
        for (second in 1..3) {
            scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
            player.onNext(PlayerEvent.Progress(StreamPosition(second * 1_000L), PdtValue(second * 1_000L), Duration(60_000)))
            scheduler.triggerActions()
        }
        player.onNext(AdEvent.AdInteractiveError(StreamPosition(3_000), PdtValue(3_000), InnovidException("tag failed")))
        player.onNext(AdEvent.AdInteractiveError(StreamPosition(3_000), PdtValue(3_000), BraneLioError.BraneLioAdLoadError(RuntimeException("no config"))))
        // This error belongs to neither vendor. The size of each list asserted below shows that
        // neither module republishes it.
        player.onNext(AdEvent.AdInteractiveError(StreamPosition(3_000), PdtValue(3_000), IllegalStateException("other")))
        scheduler.triggerActions()

        // Filtering by event type ignores all other module output, such as ad lifecycle events.
        val innovid = out.values().filterIsInstance<InnovidEvent.InnovidErrorEventImpl>()
        val braneLio = out.values().filterIsInstance<BraneLioModuleEvent.BraneLioErrorEvent>()
        assertEquals(listOf("tag failed"), innovid.map { it.message })
        assertEquals(listOf(LogEvent.LogLevel.WARN), innovid.map { it.level })
        assertEquals(listOf(StreamPosition(3_000)), innovid.map { it.streamPosition })
        // The expected BraneLio message is the toString form of the wrapped exception, with its
        // class name, not just "no config".
        assertEquals(listOf("java.lang.RuntimeException: no config"), braneLio.map { it.message })
        assertEquals(listOf(LogEvent.LogLevel.WARN), braneLio.map { it.level })
        coordinator.release()
    }
}

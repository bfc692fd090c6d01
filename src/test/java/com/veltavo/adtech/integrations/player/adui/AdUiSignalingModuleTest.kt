/*
 * Checks that AdUiSignalingModule turns coordinator ad events into signals for the player UI. A
 * stub CoordinatorApi serves a PublishSubject of events, no output and an empty timeline. The test
 * sends LoadedMetadata and then pod start, ad start, ad end and pod end for one pre-roll whose
 * only ad has an Innovid companion. It expects four output events in the same order, with the ad
 * start marked interactive and at index 0 in its break.
 */
package com.veltavo.adtech.integrations.player.adui

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.PlaybackResponse
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.VideoMetadata
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.events.AdBreakEvent
import com.veltavo.adtech.core.modules.events.AdBreakEventData
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.AdEventData
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.CoordinatorEventData
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import com.veltavo.adtech.core.modules.events.StreamEventData
import com.veltavo.adtech.integrations.player.adui.aduisignaling.AdUiSignalingModule
import com.veltavo.adtech.integrations.player.adui.aduisignaling.AdUiSignalingModuleOutputEvent
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test

class AdUiSignalingModuleTest {

    /**
     * Events pushed here reach the module synchronously, so output can be read right after the
     * onNext calls.
     */
    private val events = PublishSubject.create<BaseEvent>()
    private val coordinator = object : CoordinatorApi {
        override fun events(): Observable<BaseEvent> = events
        override fun output(): Observable<Any> = Observable.never()
        override fun observeTimelineInfo(): Observable<TimelineInfo> = Observable.just(TimelineInfo.empty())
    }
    private val data = CoordinatorEventData(PlaybackTransitionReason.AUTO, "p", "playback-1", StreamType.VOD, "video-1")
    /**
     * The Innovid companion is the only interactive feature of this ad, and the assertion expects
     * it to make the ad interactive.
     */
    private val ad = LinearAd(
        adId = "ad-1", duration = Duration(15_000), timeOffset = StreamPosition(0),
        adCompanion = LinearAd.AdCompanion.Innovid("https://innovid.example/c"),
    )
    private val adBreak = AdBreak(
        "break-1", listOf(ad), Duration(15_000), StreamPosition(0), AdBreak.BreakType.PREROLL, "pre",
        AdBreak.BreakEvents(emptyList(), emptyList())
    )
    private val time = StreamEventData(PlaybackTimes.DEFAULT, StreamPosition(0))
    private val breakData = AdBreakEventData(data, adBreak, 1, 0, Duration(15_000))
    private val adData = AdEventData(data, ad, adBreak, 0, 0, Duration(15_000))

    @Test
    fun `an ad break is signalled to the player from its start to its end`() {
        // The test observer subscribes before any event is sent, because a PublishSubject does not
        // replay past events.
        val output = AdUiSignalingModule.Factory().createModule(coordinator).observe().test()

        // Metadata with an empty ad response is sent before the ad events, and it is not expected
        // to produce any output.
        events.onNext(
            LoadedMetadata(
                data,
                VideoMetadata(
                    null, null, null, null, null, null, null, Duration(60_000), null, null, emptyList(), null, null, null,
                    StreamPosition(0), emptyList(), null
                ),
                null,
                PlaybackResponse(emptyList(), "provider-session", null, null, null, emptyList(), emptyList(), null),
            )
        )
        events.onNext(AdBreakEvent.AdPodStartedEvent(breakData, time))
        events.onNext(AdEvent.AdStartedEvent(adData, time))
        events.onNext(AdEvent.AdEndedEvent(adData, time))
        events.onNext(AdBreakEvent.AdPodEndedEvent(breakData, time))

        val values = output.values()
        // Comparing class simple names checks both the kinds of output and their order.
        assertEquals(
            listOf("AdBreakStarted", "AdStarted", "AdEnded", "AdBreakEnded"),
            values.map { it::class.simpleName },
        )
        // The second output is the ad start, and it carries the interactive flag and the ad's
        // index in its break.
        val started = values[1] as AdUiSignalingModuleOutputEvent.AdStarted
        assertEquals(true, started.isInteractive)
        assertEquals(0, started.adIndexInBreak)
    }
}

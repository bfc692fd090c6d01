package com.veltavo.adtech.core.coordinator.helpers

import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.coordinator.events.PlayerEvent
import com.veltavo.adtech.core.coordinator.events.PlayheadEvent
import com.veltavo.adtech.core.models.ClosedCaptionSettings
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.core.modules.events.BreakPosition
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import com.veltavo.adtech.core.modules.events.PositionProvider
import com.veltavo.adtech.core.coordinator.observables.TimelineStateImpl
import io.reactivex.Observable

/**
 * The coordinator's state after one playhead event: the stream state it built, the timeline it
 * was read against, and the timeline entries that fired ([adTriggerTimes]) or are still ahead at
 * stream completion ([upcoming]).
 */
internal data class BrainState(
    val playerEvent: PlayheadEvent,
    val streamState: StreamState,
    val timelineState: TimelineState,
    val isPlaying: Boolean,
    val isSeeking: Boolean,
    val calculatedPosition: StreamPosition,
    val isWithinLookAhead: Boolean,
    val adTriggerTimes: List<TimelineEntry>,
    val upcoming: List<TimelineEntry>,
    val upcomingIndex: Int,
) : StreamState by streamState

internal object BrainStateFactory {
    /**
     * The seed of the brain-state scan: nothing played, nothing watched, an empty timeline.
     */
    fun initial(): BrainState = BrainState(
        playerEvent = PlayerEvent.Pause(StreamPosition(0), PdtValue(0)),
        streamState = StreamStateImpl(
            PlaybackTimes.DEFAULT,
            BreakPosition.NotInBreak,
            null,
            false,
            ClosedCaptionSettings(false, ""),
            "",
            Dimensions(0, 0)
        ),
        timelineState = TimelineState.empty,
        isPlaying = false,
        isSeeking = false,
        calculatedPosition = StreamPosition(0),
        isWithinLookAhead = false,
        adTriggerTimes = emptyList(),
        upcoming = emptyList(),
        upcomingIndex = 0
    )
}

/**
 * A timeline together with the trigger-time cap the ad-skip module set for it.
 */
internal interface TimelineState : TimelineInfo, PositionProvider {
    val timelineInfo: TimelineInfo

    companion object {
        val empty: TimelineState = TimelineStateImpl(TimelineInfo.empty(), PositionProvider.DEFAULT)
    }
}

/**
 * Pairs each timeline with the latest trigger-time cap of the modules (none until one is set).
 */
internal fun createTimelineState(
    timelineInfos: Observable<TimelineInfo>,
    positionEvents: Observable<PositionProvider>
): Observable<TimelineState> =
    Observable.combineLatest(
        timelineInfos,
        positionEvents.startWith(PositionProvider.DEFAULT)
    ) { timelineInfo, cutoff -> TimelineStateImpl(timelineInfo, cutoff) }

/**
 * The ad break about to start and its index in the timeline's breaks.
 */
internal data class AdBreakStartState(
    val adBreak: AdBreak,
    val adBreakIndex: Int
)

internal object AdBreakLookup {
    /**
     * The first break that starts after [position] and no later than [lookAhead] from it.
     */
    fun lookup(position: StreamPosition, lookAhead: Duration, adBreaks: List<AdBreak>): AdBreakStartState? =
        adBreaks.withIndex()
            .firstOrNull { (_, adBreak) -> adBreak.timeOffset > position && adBreak.timeOffset <= position + lookAhead }
            ?.let { (index, adBreak) -> AdBreakStartState(adBreak, index) }
}

/*
 * Turns each kind of fired timeline entry into the coordinator event that modules receive. Every
 * mapper takes the same three steps: it wraps the coordinator data with the entry's payload, pairs
 * the stream state with the entry's trigger time, then picks the event class from the entry's
 * action. Each action `when` is an expression over an enum with no else branch, so a new action
 * value stops compilation until it is given an event.
 */
package com.veltavo.adtech.core.coordinator.helpers

import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.core.modules.events.AdBreakEvent
import com.veltavo.adtech.core.modules.events.AdBreakEventData
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.AdEventData
import com.veltavo.adtech.core.modules.events.ChapterEvent
import com.veltavo.adtech.core.modules.events.ChapterEventData
import com.veltavo.adtech.core.modules.events.CoordinatorEventData
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.core.modules.events.PlaybackEventData
import com.veltavo.adtech.core.modules.events.StreamEventData
import com.veltavo.adtech.core.modules.events.StreamTimedEvent

/**
 * Ad entries become the ad's start, quartile and end events.
 */
internal object AdEntryMapper {
    fun map(
        coordinatorEventData: CoordinatorEventData,
        entry: TimelineEntry.AdEntry,
        streamState: StreamState
    ): StreamTimedEvent {
        // The ad's own duration is the event duration, sent with the ad's index inside its break
        // and the break's index in the timeline.
        val data = AdEventData(
            coordinatorEventData,
            entry.ad,
            entry.adBreak,
            entry.adIndexInBreak,
            entry.adBreakIndex,
            entry.ad.duration
        )
        // The event time is the entry's trigger time, carried next to the stream state at mapping
        // time.
        val streamEventData = StreamEventData(streamState, entry.triggerTime)
        // The five actions map one to one: START to started, the three quartiles to their quartile
        // events, COMPLETE to ended.
        return when (entry.action) {
            TimelineEntry.AdEntry.AdEventType.START -> AdEvent.AdStartedEvent(data, streamEventData)
            TimelineEntry.AdEntry.AdEventType.FIRST_QUARTILE -> AdEvent.AdFirstQuartileEvent(data, streamEventData)
            TimelineEntry.AdEntry.AdEventType.MIDPOINT -> AdEvent.AdMidpointEvent(data, streamEventData)
            TimelineEntry.AdEntry.AdEventType.THIRD_QUARTILE -> AdEvent.AdThirdQuartileEvent(data, streamEventData)
            TimelineEntry.AdEntry.AdEventType.COMPLETE -> AdEvent.AdEndedEvent(data, streamEventData)
        }
    }
}

/**
 * Ad break entries become the pod start and end events.
 */
internal object AdBreakEntryMapper {
    fun map(
        coordinatorEventData: CoordinatorEventData,
        entry: TimelineEntry.AdBreakEntry,
        streamState: StreamState
    ): StreamTimedEvent {
        // Break events carry the break's total ad count and the break's own duration.
        val data = AdBreakEventData(
            coordinatorEventData,
            entry.adBreak,
            entry.adsTotalInBreak,
            entry.adBreakIndex,
            entry.adBreak.duration
        )
        val streamEventData = StreamEventData(streamState, entry.triggerTime)
        return when (entry.action) {
            // AdSkipModule reads both: a pod start records the slot being watched, and a pod end
            // marks the break watched and may trigger the seek back to a held destination.
            TimelineEntry.AdBreakEntry.AdBreakAction.START -> AdBreakEvent.AdPodStartedEvent(data, streamEventData)
            TimelineEntry.AdBreakEntry.AdBreakAction.COMPLETE -> AdBreakEvent.AdPodEndedEvent(data, streamEventData)
        }
    }
}

/**
 * Chapter entries become the chapter start and end events, with the player settings of the state.
 */
internal object ChapterEntryMapper {
    fun map(
        coordinatorEventData: CoordinatorEventData,
        entry: TimelineEntry.ChapterEntry,
        streamState: StreamState
    ): StreamTimedEvent {
        // The player settings (full screen, captions, audio language, resolution) are copied from
        // the state as it is at mapping time, together with the chapter's duration and the entry's
        // position.
        val data = ChapterEventData(
            coordinatorEventData,
            entry.chapter.duration,
            entry.position,
            entry.chapter,
            streamState.isFullScreen,
            streamState.closedCaptions,
            streamState.audioLanguage,
            streamState.videoResolution
        )
        val streamEventData = StreamEventData(streamState, entry.triggerTime)
        return when (entry.action) {
            TimelineEntry.ChapterEntry.ChapterEventType.START -> ChapterEvent.ChapterStarted(data, streamEventData)
            // AdSkipModule waits for ChapterEnded before it seeks away from a break that was
            // already watched.
            TimelineEntry.ChapterEntry.ChapterEventType.COMPLETE -> ChapterEvent.ChapterEnded(data, streamEventData)
        }
    }
}

/**
 * Playback lifecycle entries become the matching playback events.
 */
internal object PlaybackEntryMapper {
    fun map(
        coordinatorEventData: CoordinatorEventData,
        entry: TimelineEntry.PlaybackEntry,
        streamState: StreamState
    ): StreamTimedEvent {
        // Playback events take only the player settings; from the entry, only its action and
        // trigger time are used.
        val data = PlaybackEventData(
            coordinatorEventData,
            streamState.isFullScreen,
            streamState.closedCaptions,
            streamState.audioLanguage,
            streamState.videoResolution
        )
        val streamEventData = StreamEventData(streamState, entry.triggerTime)
        return when (entry.action) {
            // Three of the four actions also carry the state's timeline context.
            TimelineEntry.PlaybackEntry.ContentEventType.STREAM_INITIATE ->
                PlaybackEvent.StreamStartedEvent(data, streamEventData, streamState.timelineContext)
            TimelineEntry.PlaybackEntry.ContentEventType.START ->
                PlaybackEvent.ContentStartedEvent(data, streamEventData, streamState.timelineContext)
            TimelineEntry.PlaybackEntry.ContentEventType.COMPLETE ->
                PlaybackEvent.ContentEndEvent(data, streamEventData, streamState.timelineContext)
            // Stream completion becomes a SessionEvent, without the timeline context.
            TimelineEntry.PlaybackEntry.ContentEventType.STREAM_COMPLETE ->
                PlaybackEvent.SessionEvent(data, streamEventData)
        }
    }
}

package com.veltavo.adtech.core.coordinator.helpers

import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.core.modules.events.CoordinatorEventData
import com.veltavo.adtech.core.modules.events.StreamTimedEvent

/**
 * Maps timeline entries to stream-timed events, either at the current playhead or projected to the
 * point where the entry starts.
 */
internal object TimelineEntryMapper {
    fun mapEntry(
        entry: TimelineEntry,
        streamState: StreamState,
        coordinatorEventData: CoordinatorEventData
    ): StreamTimedEvent =
        mapEntryByType(entry, streamState, coordinatorEventData)

    /**
     * Builds a stream state as it will look when the entry is reached, so events for future
     * entries carry their planned times rather than the current ones.
     */
    fun mapRelativeEntry(
        entry: TimelineEntry,
        streamState: StreamState,
        coordinatorEventData: CoordinatorEventData
    ): StreamTimedEvent {
        // Planned durations are the distance from the current position to the entry's start, minus
        // what has already been watched. The PDT is the current PDT plus the stream-time distance
        // to the entry. For example, PDT 1000 with a start 5s ahead gives 6000 ms, assuming
        // durations in milliseconds.
        val relativePlaybackTimes = entry.createTimelineProgressEvent(
            plannedContentDuration = entry.contentStart.durationSince(streamState.contentPosition) -
                streamState.totalContentWatched,
            plannedStreamDuration = entry.streamStart.durationSince(streamState.streamPosition) -
                streamState.totalStreamWatched,
            plannedPdtTimestamp = streamState.pdt + entry.streamStart.durationSince(streamState.streamPosition),
        )
        // Only the playback times are replaced; audio, captions and the other fields still come
        // from the current state.
        val relativeStreamState = RelativeStreamStateImpl(streamState, relativePlaybackTimes)

        return mapEntryByType(entry, relativeStreamState, coordinatorEventData)
    }

    /**
     * Branches pair differently named entries and mappers (AdEvent with AdBreakEntryMapper,
     * ChapterEvent with ContentEntryMapper), so keep these pairings when editing.
     */
    private fun mapEntryByType(
        entry: TimelineEntry,
        streamState: StreamState,
        coordinatorEventData: CoordinatorEventData
    ) = when (entry) {
        is TimelineEntry.AdEvent -> AdBreakEntryMapper.map(
            coordinatorEventData,
            entry,
            streamState
        )
        is TimelineEntry.AdBreakEvent -> AdEntryMapper.map(
            coordinatorEventData,
            entry,
            streamState
        )
        is TimelineEntry.ChapterEvent -> ContentEntryMapper.map(
            coordinatorEventData,
            entry,
            streamState
        )
        is TimelineEntry.ContentEvent -> SegmentEntryMapper.map(
            coordinatorEventData,
            entry,
            streamState
        )
    }
}

/*
 * Converts timeline entries into StreamTimedEvent values. mapEntry uses the caller's current
 * state. mapRelativeEntry first projects timing forward to the entry's own position. Both funnel
 * into mapEntryByType, which hands coordinator data, entry and state to the mapper for the entry's
 * subtype. For relative mapping, the state is wrapped in RelativeStreamStateImpl, so timing comes
 * from the projection and all other settings from the original state.
 */
package com.veltavo.adtech.core.coordinator.helpers

import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.core.modules.events.CoordinatorEventData
import com.veltavo.adtech.core.modules.events.StreamTimedEvent

internal object TimelineEntryMapper {
    /**
     * Maps with the state exactly as given, so the event reports the times as they are now.
     */
    fun mapEntry(
        entry: TimelineEntry,
        streamState: StreamState,
        coordinatorEventData: CoordinatorEventData
    ): StreamTimedEvent =
        mapEntryByType(entry, streamState, coordinatorEventData)

    /**
     * The event reports times as they would be when playback reaches the entry, not the current
     * ones.
     */
    fun mapRelativeEntry(
        entry: TimelineEntry,
        streamState: StreamState,
        coordinatorEventData: CoordinatorEventData
    ): StreamTimedEvent {
        // The planned watched durations are what has been watched plus the distance from the
        // current position to the entry. The PDT is the current PDT plus the stream-time distance
        // to the entry. For example, PDT 1000 with a start 5s ahead gives 6000 ms.
        val relativePlaybackTimes = createTimelineProgressEvent(
            entry,
            totalContentWatched = streamState.contentDuration +
                entry.contentPosition.durationSince(streamState.contentPosition),
            totalStreamWatched = streamState.streamDuration +
                entry.streamPosition.durationSince(streamState.streamPosition),
            pdt = streamState.timestamp + entry.streamPosition.durationSince(streamState.streamPosition).millis,
        )
        // Wrapping keeps the caller's fullscreen, captions, language, resolution and break data.
        // Only the timing members come from the projected values.
        val relativeStreamState = RelativeStreamStateImpl(streamState, relativePlaybackTimes)

        return mapEntryByType(entry, relativeStreamState, coordinatorEventData)
    }

    /**
     * The when has no else, so adding a TimelineEntry subtype fails to compile until a mapper
     * branch is added here.
     */
    private fun mapEntryByType(
        entry: TimelineEntry,
        streamState: StreamState,
        coordinatorEventData: CoordinatorEventData
    ) = when (entry) {
        is TimelineEntry.AdEntry -> AdEntryMapper.map(
            coordinatorEventData,
            entry,
            streamState
        )
        is TimelineEntry.AdBreakEntry -> AdBreakEntryMapper.map(
            coordinatorEventData,
            entry,
            streamState
        )
        is TimelineEntry.ChapterEntry -> ChapterEntryMapper.map(
            coordinatorEventData,
            entry,
            streamState
        )
        is TimelineEntry.PlaybackEntry -> PlaybackEntryMapper.map(
            coordinatorEventData,
            entry,
            streamState
        )
    }
}

/*
 * Turns a deserialized content playback entry into a TimelineEntry.PlaybackEntry carrying its
 * stream, content and trigger positions.
 */
package com.veltavo.adtech.gps.services

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.gps.models.DeserializedTimelineEntry

internal fun mapContentEntry(rawEntry: DeserializedTimelineEntry): TimelineEntry.PlaybackEntry {
    // The action must match a ContentEventType; otherwise the non-null assertion throws.
    val contentEventType = TimelineEntry.PlaybackEntry.ContentEventType
        .values().firstOrNull { it.action == rawEntry.event.action }!!

    return TimelineEntry.PlaybackEntry(
        contentEventType,
        streamPosition = StreamPosition(rawEntry.time.streamPosition),
        contentPosition = StreamPosition(rawEntry.time.contentPosition),
        triggerTime = StreamPosition(rawEntry.triggerTime)
    )
}

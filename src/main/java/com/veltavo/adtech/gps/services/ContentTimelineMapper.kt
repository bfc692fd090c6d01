package com.veltavo.adtech.gps.services

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.gps.models.DeserializedTimelineEntry

internal fun mapContentEntry(rawEntry: DeserializedTimelineEntry): TimelineEntry.ContentEvent {
    // An action code without a matching ContentEventType throws instead of skipping the entry.
    val contentEventType = TimelineEntry.ContentEvent.ContentEventType
        .values().firstOrNull { it.code == rawEntry.event.action }!!

    return TimelineEntry.ContentEvent(
        contentEventType,
        timeOffset = StreamPosition(rawEntry.time.streamPosition),
        contentPosition = StreamPosition(rawEntry.time.contentPosition),
        triggerTime = StreamPosition(rawEntry.triggerTime)
    )
}

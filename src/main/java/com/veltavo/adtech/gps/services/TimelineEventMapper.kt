package com.veltavo.adtech.gps.services

import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.gps.models.DeserializedTimelineEntry

/**
 * Maps a raw timeline entry to a [TimelineEntry.AdEntry] by its event type, ignoring
 * [TimelineEntry.AdEntry.AdEventType.COMPLETE]. Returns null if no type matches.
 */
internal fun mapEventByType(
    rawEntry: DeserializedTimelineEntry,
    adBreaks: List<AdBreak>
): TimelineEntry.AdEntry? {
    // COMPLETE is excluded, so a type code equal to it yields null. Matching here uses event.type,
    // not event.action.
    val adEventType = TimelineEntry.AdEntry.AdEventType
        .values()
        .filterNot { it == TimelineEntry.AdEntry.AdEventType.COMPLETE }
        .firstOrNull { it.action == rawEntry.event.type } ?: return null
    return buildAdEventEntry(rawEntry, adBreaks, adEventType)
}

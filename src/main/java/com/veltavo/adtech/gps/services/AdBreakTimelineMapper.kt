package com.veltavo.adtech.gps.services

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.gps.models.DeserializedTimelineEntry

/**
 * Maps a raw ad break timeline entry to a [TimelineEntry.AdBreakEntry].
 */
internal fun mapAdBreakEntry(
    rawEntry: DeserializedTimelineEntry,
    adBreaks: List<AdBreak>
): TimelineEntry.AdBreakEntry {
    // Index, known action code and ads total are required; a missing value or unknown action
    // throws and aborts mapping of this entry.
    val adBreakIndex = rawEntry.event.adBreakIndex!!
    val adBreakAction = TimelineEntry.AdBreakEntry.AdBreakAction
        .values().firstOrNull { it.action == rawEntry.event.action }!!
    val adsTotalInBreak = rawEntry.event.adsTotalInBreak!!
    // An index outside the mapped breaks does not throw; a placeholder break keeps the event
    // usable.
    val adBreak = if (adBreakIndex in adBreaks.indices) adBreaks[adBreakIndex] else {
        buildFallbackAdBreak(rawEntry, adBreakIndex)
    }

    return TimelineEntry.AdBreakEntry(
        action = adBreakAction,
        adBreakIndex = adBreakIndex,
        adsTotalInBreak = adsTotalInBreak,
        adBreak = adBreak,
        streamPosition = StreamPosition(rawEntry.time.streamPosition),
        contentPosition = StreamPosition(rawEntry.time.contentPosition),
        triggerTime = StreamPosition(rawEntry.triggerTime)
    )
}

/** Constructs a default/fallback AdBreak when the specified breakIndex is out of bounds. */
internal fun buildFallbackAdBreak(
    rawEntry: DeserializedTimelineEntry,
    breakIndex: Int
): AdBreak {
    // Ids and positions carry the index, e.g. index 4 gives "unknown-4", so placeholders for
    // different indexes stay distinct. Zero duration and no ads mean nothing plays.
    return AdBreak(
        breakId = "unknown-$breakIndex",
        linearAds = emptyList(),
        duration = Duration(0),
        streamPosition = StreamPosition(rawEntry.time.streamPosition),
        type = AdBreak.BreakType.UNKNOWN,
        position = "unknown-type-$breakIndex",
        events = AdBreak.BreakEvents(impressions = emptyList(), complete = emptyList())
    )
}

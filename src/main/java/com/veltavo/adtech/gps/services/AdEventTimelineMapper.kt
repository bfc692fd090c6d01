/*
 * Turns a deserialized ad timeline entry into a TimelineEntry.AdEntry. mapAdEventEntry picks the
 * event type from the action and hands off to buildAdEventEntry, which mapEventByType also calls
 * after matching on the event type instead. The builder looks up the break and then the ad within
 * it, using a placeholder when either index is out of range.
 */
package com.veltavo.adtech.gps.services

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.gps.models.DeserializedTimelineEntry

/**
 * Maps a single ad entry to a [TimelineEntry.AdEntry].
 * Returns null if the action is not a known [TimelineEntry.AdEntry.AdEventType].
 */
internal fun mapAdEventEntry(
    rawEntry: DeserializedTimelineEntry,
    adBreaks: List<AdBreak>
): TimelineEntry.AdEntry? {
    // An unrecognised action returns null, so the caller can skip the entry.
    val adEventType = TimelineEntry.AdEntry.AdEventType
        .values().firstOrNull { it.action == rawEntry.event.action } ?: return null

    return buildAdEventEntry(rawEntry, adBreaks, adEventType)
}

internal fun buildAdEventEntry(
    rawEntry: DeserializedTimelineEntry,
    adBreaks: List<AdBreak>,
    adEventType: TimelineEntry.AdEntry.AdEventType
): TimelineEntry.AdEntry {
    val adBreakIndex = rawEntry.event.adBreakIndex!!
    val adIndexInBreak = rawEntry.event.adIndexInBreak!!
    val adBreak: AdBreak = if (adBreakIndex in adBreaks.indices) adBreaks[adBreakIndex]
                           else buildFallbackAdBreak(rawEntry, adBreakIndex)
    // Example: index 5 in a break with two ads gives a zero-duration LinearAd at the break's time
    // offset; a fallback break has no ads, so it always gets this placeholder.
    val ad: LinearAd = if (adIndexInBreak in adBreak.linearAds.indices) adBreak.linearAds[adIndexInBreak]
                       else LinearAd(duration = Duration(0), timeOffset = adBreak.timeOffset)
    return TimelineEntry.AdEntry(
        action = adEventType,
        adBreakIndex = adBreakIndex,
        adIndexInBreak = adIndexInBreak,
        ad = ad,
        adBreak = adBreak,
        streamPosition = StreamPosition(rawEntry.time.streamPosition),
        contentPosition = StreamPosition(rawEntry.time.contentPosition),
        triggerTime = StreamPosition(rawEntry.triggerTime)
    )
}

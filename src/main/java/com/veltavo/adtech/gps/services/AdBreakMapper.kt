package com.veltavo.adtech.gps.services

import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.Chapter
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.gps.models.DeserializedTimelineEntry

/**
 * Maps a forecast-timeline entry of a playback response onto the ad breaks and chapters already
 * read from it; entries of an unknown kind give null.
 */
internal object AdBreakMapper {
    fun mapTimelineEntry(
        rawEntry: DeserializedTimelineEntry,
        adBreaks: List<AdBreak>,
        chapters: List<Chapter>,
    ): TimelineEntry? =
        when (TimelineEntry.EntryType.values().firstOrNull { it.schema == rawEntry.type }) {
            // An ad entry names its event by action, or else by type.
            TimelineEntry.EntryType.AD ->
                mapAdEventEntry(rawEntry, adBreaks) ?: mapEventByType(rawEntry, adBreaks)
            TimelineEntry.EntryType.AD_BREAK -> mapAdBreakEntry(rawEntry, adBreaks)
            TimelineEntry.EntryType.CHAPTER -> mapChapterEntry(rawEntry, chapters)
            TimelineEntry.EntryType.PLAYBACK -> mapContentEntry(rawEntry)
            null -> null
        }
}

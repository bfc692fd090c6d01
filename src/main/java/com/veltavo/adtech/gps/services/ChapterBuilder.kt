package com.veltavo.adtech.gps.services

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ads.Chapter
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.gps.models.DeserializedTimelineEntry

/**
 * Builds the chapters, in the order of their index, from the chapter start and complete entries of
 * a forecast timeline: a chapter starts at its start entry's stream position and lasts until its
 * complete entry (no complete entry: no length).
 */
internal fun List<DeserializedTimelineEntry>.buildChaptersFromDeserializedEntries(): List<Chapter> =
    filter { it.type == TimelineEntry.EntryType.CHAPTER.schema && it.event.position != null }
        .groupBy { it.event.position!! }
        .toSortedMap()
        .values
        .mapNotNull { entries ->
            val start = entries.firstOrNull {
                it.event.action == TimelineEntry.ChapterEntry.ChapterEventType.START.action
            } ?: return@mapNotNull null
            val end = entries.firstOrNull {
                it.event.action == TimelineEntry.ChapterEntry.ChapterEventType.COMPLETE.action
            }
            val startPosition = StreamPosition(start.time.streamPosition)
            Chapter(
                timeOffset = startPosition,
                duration = end?.let { StreamPosition(it.time.streamPosition).durationSince(startPosition) } ?: Duration(0)
            )
        }

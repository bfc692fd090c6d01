/*
 * Turns a deserialized chapter timeline entry into a TimelineEntry.ChapterEntry, using
 * event.position as the index into the chapter list.
 */
package com.veltavo.adtech.gps.services

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ads.Chapter
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.gps.models.DeserializedTimelineEntry

internal fun mapChapterEntry(
    raw: DeserializedTimelineEntry,
    chapters: List<Chapter>
): TimelineEntry.ChapterEntry {
    val chapterIndex = raw.event.position!!
    // Unlike ad breaks there is no fallback: an index outside chapters throws, as does an action
    // that matches no ChapterEventType.
    val chapter: Chapter = chapters[chapterIndex]

    return TimelineEntry.ChapterEntry(
        action = TimelineEntry.ChapterEntry.ChapterEventType.values()
            .firstOrNull { it.action == raw.event.action }!!,
        position = chapterIndex,
        chapter = chapter,
        streamPosition = StreamPosition(raw.time.streamPosition),
        contentPosition = StreamPosition(raw.time.contentPosition),
        triggerTime = StreamPosition(raw.triggerTime),
    )
}

package com.veltavo.adtech.gps.services

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ads.Chapter
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.gps.models.DeserializedTimelineEntry

internal fun mapChapterEntry(
    raw: DeserializedTimelineEntry,
    chapters: List<Chapter>
): TimelineEntry.ChapterEvent {
    // Unlike ad breaks, there is no fallback: a missing position throws, and an index outside
    // chapters throws IndexOutOfBoundsException.
    val chapterIndex = raw.event.position!!
    val chapter: Chapter = chapters[chapterIndex]

    // An action code without a matching ChapterEventType throws.
    return TimelineEntry.ChapterEvent(
        chapterAction = TimelineEntry.ChapterEvent.ChapterEventType.values()
            .firstOrNull { it.code == raw.event.action }!!,
        chapterIndex = chapterIndex,
        chapter = chapter,
        timeOffset = StreamPosition(raw.time.streamPosition),
        contentPosition = StreamPosition(raw.time.contentPosition),
        triggerTime = StreamPosition(raw.triggerTime),
    )
}

/*
 * Walks the ad breaks in list order and cuts the content between them into chapters: each gap
 * yields chapter START and COMPLETE entries, and the entries from timelineForBreak for that break
 * follow them. Nothing is sorted, so breaks must come ordered by offset for the output to be in
 * stream order.
 */
package com.veltavo.adtech.core.models.timeline

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.Chapter
import com.veltavo.adtech.core.models.toContentTime
import java.util.concurrent.TimeUnit

/**
 * Moves the chapter COMPLETE trigger just before the chapter's end, so it fires before the break
 * START at the same position.
 */
private val oneMillisecond = Duration(1, TimeUnit.MILLISECONDS)

fun build(
    breaks: List<AdBreak>,
    abuttingLeeway: Duration = Duration(0)
): List<TimelineEntry> {
    val petriFilmEntries: MutableList<TimelineEntry> = mutableListOf()
    // Counts only the chapters that are emitted, so it can fall behind breakIndex when abutting
    // breaks skip a chapter.
    var chapterPos: Int = 0
    var chapterStartPos = StreamPosition(0)
    breaks.forEachIndexed { breakIndex, adBreak ->
        if (adBreak.timeOffset.durationSince(chapterStartPos) >= abuttingLeeway) {
            val chapter = Chapter(
                chapterStartPos,
                adBreak.timeOffset.durationSince(chapterStartPos),
            )
            val chapterEndPos = chapterStartPos.plus(chapter.duration)
            petriFilmEntries += TimelineEntry.ChapterEntry(
                TimelineEntry.ChapterEntry.ChapterEventType.START,
                chapterPos,
                chapter,
                chapterStartPos,
                chapterStartPos.toContentTime(breaks),
                chapterStartPos,
            )
            petriFilmEntries += TimelineEntry.ChapterEntry(
                TimelineEntry.ChapterEntry.ChapterEventType.COMPLETE,
                chapterPos,
                chapter,
                chapterEndPos,
                chapterEndPos.toContentTime(breaks),
                chapterEndPos.minus(oneMillisecond),
            )
            chapterPos++
        }
        petriFilmEntries += timelineForBreak(breaks, breakIndex)
        chapterStartPos = adBreak.timeOffset.plus(adBreak.duration)
    }
    // final (perhaps the only!) chapter
    petriFilmEntries += TimelineEntry.ChapterEntry(
        TimelineEntry.ChapterEntry.ChapterEventType.START,
        chapterPos,
        Chapter(
            chapterStartPos,
            Duration(0),
        ),
        chapterStartPos,
        chapterStartPos.toContentTime(breaks),
        chapterStartPos,
    )
    // The trailing chapter has only a START entry, with a zero duration.
    return petriFilmEntries.toList()
}

package com.veltavo.adtech.core.coordinator.helpers

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.core.modules.events.BreakPosition

/**
 * @return whether the streamPosition is within an ad, within a chapter, or in neither.
 */
fun resolveAdState(streamPosition: StreamPosition, timelineInfo: TimelineInfo): BreakPosition {
    // Ads take priority, so a position inside both an ad and a chapter is reported as in the ad.
    val adPlacement = findAdPlacement(streamPosition, timelineInfo.adBreaks)
    if (adPlacement != null) {
        return BreakPosition.InAdPosition(
            adPlacement.adIndexInBreak,
            adPlacement.adBreakIndex,
            adPlacement.ad,
            adPlacement.adBreak
        )
    }
    // look for the most recent chapter start at or before the streamPosition
    // and check if it has not finished
    val mostRecentChapterStart = timelineInfo.entries.findLast {
        // findLast returns the last matching entry in list order, which is the most recent chapter
        // start only when the entries are sorted by stream position.
        it is TimelineEntry.ChapterEntry && it.action == TimelineEntry.ChapterEntry.ChapterEventType.START && it.streamPosition <= streamPosition
    } as TimelineEntry.ChapterEntry?
    return if (mostRecentChapterStart != null) {
        // a chapter without a duration is never considered finished
        val hasPlaybackPassedMostRecentChapter =
            streamPosition >= mostRecentChapterStart.streamPosition + mostRecentChapterStart.chapter.duration.abs() &&
                mostRecentChapterStart.chapter.duration.abs() != Duration(0L)
        // abs() lets a negative chapter duration still measure its extent; a zero duration keeps
        // this false.
        if (hasPlaybackPassedMostRecentChapter) {
            BreakPosition.NotInBreak
        } else {
            BreakPosition.InChapterPosition(
                mostRecentChapterStart.position,
                mostRecentChapterStart.chapter
            )
        }
    } else {
        BreakPosition.NotInBreak
    }
}

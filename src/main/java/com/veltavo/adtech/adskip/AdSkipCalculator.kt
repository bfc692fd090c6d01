/*
 * Works out ad-skip decisions from an AdSkipState. It finds the next unwatched midroll break,
 * where a break starts and completes on the timeline, and the chapter boundaries around it. Breaks
 * are tied to timeline entries by their index in state.allAdBreaks. The results are packed into
 * WillSkipAroundStream or EmptyAdBreakCouldHavePlayed events.
 */
package com.veltavo.adtech.adskip

import com.veltavo.adtech.adskip.SkipEvent.EmptyAdBreakCouldHavePlayed
import com.veltavo.adtech.adskip.SkipEvent.WillSkipAroundStream
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.hasDuration
import com.veltavo.adtech.core.models.timeline.TimelineEntry

internal object AdSkipCalculator {
    fun isFullyWatched(state: AdSkipState) =
        isFullyWatched(state.watchedAdBreakIds, state.allAdBreaks)

    /**
     * Only the two sizes are compared, so three watched ids against three breaks gives true
     * whatever the ids are.
     */
    fun isFullyWatched(watchedAdBreakIds: Set<String>, allAdBreaks: List<AdBreak>) =
        watchedAdBreakIds.size == allAdBreaks.size

    fun findNextMidrollBreak(allAdBreaks: List<AdBreak>, watchedAdBreakIds: Set<String>): AdBreak? {
        if (isFullyWatched(watchedAdBreakIds, allAdBreaks)) {
            return null
        }

        // Prefer unwatched midroll breaks that have a duration over those without one
        val unwatchedMidrollAdBreaks = allAdBreaks.filter { adBreak ->
            !watchedAdBreakIds.contains(adBreak.breakId) && adBreak.type == AdBreak.BreakType.MIDROLL
        }

        // partition keeps list order, so within each group the first break in allAdBreaks wins.
        val (adBreaksWithDuration, adBreaksWithUnknownDuration) = unwatchedMidrollAdBreaks.partition { it.hasDuration() }

        return adBreaksWithDuration.firstOrNull() ?: adBreaksWithUnknownDuration.firstOrNull()
    }

    /**
     * indexOf matches by equality and gives -1 for an absent break. Without a START entry for that
     * index, startEvent[0] throws IndexOutOfBoundsException, and with several the first listed one
     * wins.
     */
    fun AdBreak.getBreakStartPosition(state: AdSkipState): StreamPosition {
        val startEvent =
            state.adBreakTimelineEntries.filter {
                it.adBreakIndex == state.allAdBreaks.indexOf(this) && it.action == TimelineEntry.AdBreakEntry.AdBreakAction.START
            }
        return startEvent[0].triggerTime
    }

    fun AdBreak.getBreakCompletePosition(state: AdSkipState): StreamPosition {
        val completeEvent =
            state.adBreakTimelineEntries.filter {
                it.adBreakIndex == state.allAdBreaks.indexOf(this) && it.action == TimelineEntry.AdBreakEntry.AdBreakAction.COMPLETE
            }
        return completeEvent[0].triggerTime
    }

    // Snaps to a chapter boundary of the given type less than a second away, else keeps the position
    private fun findClosestChapterPosition(
        action: TimelineEntry.ChapterEntry.ChapterEventType,
        closestPosition: StreamPosition,
        chapterEntries: List<TimelineEntry.ChapterEntry>
    ): StreamPosition {
        // Entries are searched in list order, so the first one in range is taken.
        val actionPositions = chapterEntries.filter { it.action == action }.map { it.triggerTime }

        return actionPositions.find {
            // The gap must be strictly under 1000: from 60000, an entry at 59500 is returned,
            // while one at 59000 is not and 60000 is kept.
            closestPosition.durationSince(it).abs() < Duration(1000L)
        } ?: closestPosition
    }

    fun getNextMidrollBreak(state: AdSkipState) = findNextMidrollBreak(state.allAdBreaks, state.watchedAdBreakIds)

    /**
     * The seek target is the break's START trigger time and the cap after seeking is its COMPLETE
     * trigger time, so both timeline entries must exist.
     */
    fun AdBreak.buildWatchDifferentEvent(triggerTimeCap: StreamPosition, state: AdSkipState): WillSkipAroundStream {
        return WillSkipAroundStream(
            triggerTimeCap,
            getBreakStartPosition(state),
            getBreakCompletePosition(state),
            SeekReason.WATCH_DIFFERENT
        )
    }

    fun AdBreak.getChapterEndPosition(state: AdSkipState) =
        findClosestChapterPosition(TimelineEntry.ChapterEntry.ChapterEventType.COMPLETE, timeOffset, state.chapterTimelineEntries)

    /**
     * A break at 10000 lasting 30000 is checked against chapter starts near 40000.
     */
    fun AdBreak.getNextChapterStart(state: AdSkipState): StreamPosition {
        return findClosestChapterPosition(
            TimelineEntry.ChapterEntry.ChapterEventType.START,
            timeOffset + duration,
            state.chapterTimelineEntries
        )
    }

    fun StreamPosition.isInsideAdBreak(allAdBreaks: List<AdBreak>) =
        allAdBreaks.any { this >= it.timeOffset && this < it.timeOffset + it.duration }

    fun StreamPosition.findAdBreakAt(allAdBreaks: List<AdBreak>) =
        allAdBreaks.find { this == it.timeOffset }

    fun AdBreak.createEmptyAdBreakEvent(state: AdSkipState): EmptyAdBreakCouldHavePlayed {
        // The index is -1 when this break is not in state.allAdBreaks.
        return EmptyAdBreakCouldHavePlayed(state.allAdBreaks.indexOf(this))
    }

    fun AdBreak.buildSkipEvent(nextChapterStart: StreamPosition, state: AdSkipState): WillSkipAroundStream {
        return WillSkipAroundStream(
            getChapterEndPosition(state),
            nextChapterStart,
            null,
            SeekReason.SKIP
        )
    }
}

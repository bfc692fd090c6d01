/*
 * Turns chapter-end events into seek decisions using the most recent WillSkipAroundStream event.
 * withLatestFrom drops chapter ends that arrive before any skip event, and skip events on their
 * own emit nothing.
 */
package com.veltavo.adtech.adskip

import com.veltavo.adtech.adskip.SkipEvent.WillSkipAroundStream
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.modules.events.ChapterEvent
import io.reactivex.Observable

// Pairs each chapter end with the latest skip event and keeps only those that call for a seek
internal fun observeChapterEndSeeks(
    willSkipAroundStreamEvents: Observable<WillSkipAroundStream>,
    chapterEndEvents: Observable<ChapterEvent.ChapterEnded>
): Observable<SeekOnChapterEndState> =
    chapterEndEvents
        .withLatestFrom(willSkipAroundStreamEvents, ::buildSeekDecision)
        .filter(::isSeekRequired)

fun buildSeekDecision(
    chapterEnd: ChapterEvent.ChapterEnded,
    previousBreakEvent: WillSkipAroundStream
): SeekOnChapterEndState {
    // The flag is true only when the skip event's trigger cap lies strictly within 1000 of the
    // chapter end's trigger time; a null cap gives false.
    return SeekOnChapterEndState(
        previousBreakEvent.triggerTimeCapAfterSeeking,
        previousBreakEvent.triggerTimeCap?.run {
            (durationSince(chapterEnd.triggerTime).abs() < Duration(1000L))
        } ?: false,
        previousBreakEvent.positionToSeekTo,
        previousBreakEvent.seekReason
    )
}

fun isSeekRequired(seekState: SeekOnChapterEndState): Boolean = seekState.shouldSeek

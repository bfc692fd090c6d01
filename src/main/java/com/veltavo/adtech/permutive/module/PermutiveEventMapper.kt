/*
 * Turns the coordinator's BaseEvent stream into Permutive output events along three paths, and
 * each path drops every event it does not map. The chapter path remembers the current chapter, so
 * a seek that lands elsewhere also yields a chapter skip. The pause path remembers whether an ad
 * was paused. The progress path splits time events into play segments and thins them to
 * heartbeats. Each path keeps its state in locals captured by its lambdas, so that state belongs
 * to the Observable the call returns.
 */
package com.veltavo.adtech.permutive.module

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.Maybe
import com.veltavo.adtech.common.extensions.withLatestPaired
import com.veltavo.adtech.common.toMaybe
import com.veltavo.adtech.core.modules.events.AdBreakEvent
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.BreakPosition
import com.veltavo.adtech.core.modules.events.ChapterEvent
import com.veltavo.adtech.core.modules.events.ChapterInfo
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.core.modules.events.StreamTimedEvent
import com.veltavo.adtech.permutive.mapper.mapAdBreakEvent
import com.veltavo.adtech.permutive.mapper.mapAdEvent
import com.veltavo.adtech.permutive.mapper.mapAdStateEvent
import com.veltavo.adtech.permutive.mapper.mapChapterEvent
import com.veltavo.adtech.permutive.mapper.mapPlayerEvent
import com.veltavo.adtech.permutive.mapper.mapVideoEvent
import com.veltavo.adtech.permutive.models.PermutiveEventName
import io.reactivex.Observable

/**
 * concatMap keeps input order even when one EndEvent yields two outputs. chapterState is the last
 * chapter started or landed in by a seek, and it is null before any chapter starts or after a seek
 * ends outside a chapter.
 */
internal fun mapChapterEvents(inputEvents: Observable<BaseEvent>): Observable<PermutiveModuleOutputEvent> {
    var chapterState: ChapterInfo? = null

    return inputEvents
        .concatMap { event ->
            when (event) {
                is ChapterEvent.ChapterStarted -> {
                    chapterState = event
                    Observable.just(mapVideoEvent(PermutiveEventName.CHAPTER_START, event))
                }
                is ChapterEvent.ChapterEnded -> {
                    Observable.just(mapVideoEvent(PermutiveEventName.CHAPTER_END, event))
                }
                is PlaybackEvent.SeekEvent -> {
                    Observable.just(mapPlayerEvent(PermutiveEventName.SEEK_START, event))
                }
                is PlaybackEvent.EndEvent -> {
                    val seek = mapPlayerEvent(PermutiveEventName.SEEK_STOP, event)
                    val position = event.breakPosition

                    // Example: with stored index 2, a seek ending in chapter 2 gives only
                    // SEEK_STOP, while one ending in chapter 4 takes the else branch.
                    if (chapterState == null || (position is BreakPosition.InChapterPosition && chapterState?.chapterIndex == position.chapterIndex)) {
                        Observable.just(seek)
                    } else {
                        // chapterState is not null here, but a captured var cannot be smart-cast,
                        // so ?.let is needed. The skip event carries the chapter being left, so it
                        // must be built before chapterState is overwritten below.
                        val chapterSkip = chapterState?.let {
                            Observable.just(
                                seek,
                                mapChapterEvent(PermutiveEventName.CHAPTER_SKIP, event, it)
                            )
                        }

                        // A seek ending in chapter 4 makes that position the new state. A seek
                        // ending in an ad or any other position clears the state, so the next
                        // EndEvent yields only SEEK_STOP.
                        chapterState = if (position is BreakPosition.InChapterPosition) position else null

                        chapterSkip
                    }
                }
                else -> Observable.empty()
            }
        }
}

/**
 * isPaused is set only by a pause inside an ad, and it is cleared only by the next InitialEvent
 * inside an ad, which becomes AD_RESUME. An InitialEvent inside an ad with no prior ad pause is
 * dropped.
 */
internal fun mapPauseEvents(inputEvents: Observable<BaseEvent>): Observable<out PermutiveModuleOutputEvent> {
    var isPaused = false

    // toMaybe and the ofType(Maybe.Some) filter after the map drop the null branches. The final
    // cast needs each mapper to return PermutiveModuleOutputEvent.Event.
    return inputEvents.map { event ->
        when (event) {
            is PlaybackEvent.InitialEvent -> {
                val position = event.breakPosition
                when (position) {
                    is BreakPosition.InAdPosition -> {
                        if (isPaused) {
                            val namedEvent =
                                mapAdStateEvent(PermutiveEventName.AD_RESUME, event, position)
                            isPaused = false
                            namedEvent
                        } else {
                            null
                        }
                    }
                    else -> mapPlayerEvent(PermutiveEventName.PLAYING, event)
                }
            }
            is PlaybackEvent.PauseEvent -> {
                val position = event.breakPosition
                when (position) {
                    is BreakPosition.InAdPosition -> {
                        val namedEvent =
                            mapAdStateEvent(PermutiveEventName.AD_PAUSE, event, position)
                        isPaused = true
                        namedEvent
                    }
                    else -> mapPlayerEvent(PermutiveEventName.PAUSE, event)
                }
            }
            is PlaybackEvent.ContentStartedEvent -> mapPlayerEvent(
                PermutiveEventName.CONTENT_START,
                event
            )
            is PlaybackEvent.ContentEndEvent -> mapPlayerEvent(PermutiveEventName.CONTENT_END, event)
            is PlaybackEvent.StreamStartEvent -> mapPlayerEvent(PermutiveEventName.STOP, event)
            is PlaybackEvent.StreamStartedEvent -> mapPlayerEvent(
                PermutiveEventName.STREAM_START,
                event
            )
            is PlaybackEvent.SessionEvent -> mapPlayerEvent(
                PermutiveEventName.STREAM_COMPLETE,
                event
            )
            is AdBreakEvent.AdPodStartedEvent -> mapAdBreakEvent(
                PermutiveEventName.AD_BREAK_START,
                event
            )
            is AdBreakEvent.AdPodEndedEvent -> mapAdBreakEvent(
                PermutiveEventName.AD_BREAK_END,
                event
            )
            is AdEvent.AdStartedEvent -> mapAdEvent(PermutiveEventName.AD_START, event)
            is AdEvent.AdFirstQuartileEvent -> mapAdEvent(
                PermutiveEventName.AD_FIRST_QUARTILE,
                event
            )
            is AdEvent.AdMidpointEvent -> mapAdEvent(PermutiveEventName.AD_MIDPOINT, event)
            is AdEvent.AdThirdQuartileEvent -> mapAdEvent(
                PermutiveEventName.AD_THIRD_QUARTILE,
                event
            )
            is AdEvent.AdEndedEvent -> mapAdEvent(PermutiveEventName.AD_END, event)
            is AdEvent.AdClickEvent -> mapAdEvent(PermutiveEventName.AD_CLICK, event)
            else -> null
        }.toMaybe()
    }
        .ofType(Maybe.Some::class.java)
        .map { it.value as PermutiveModuleOutputEvent.Event }
}

/**
 * Progress is reported only while a segment is open. A segment opens on InitialEvent,
 * ChapterStarted or AdStartedEvent, and it closes on pause, seek, stream start, ad end, chapter
 * end or session event.
 */
internal fun mapProgressEvents(
    inputEvents: Observable<BaseEvent>,
    progressHeartbeatStep: Duration
): Observable<out PermutiveModuleOutputEvent> {
    val segmentStarts = inputEvents.filter {
        it.isSegmentStart()
    }.share()
    // takeUntil passes the StreamStartEvent through and then completes, which closes any open
    // window and ends the progress stream. share lets the window source and each closing selector
    // use one subscription.
    val stopPoint = inputEvents.takeUntil {
        it is PlaybackEvent.StreamStartEvent
    }.share()

    val progressEvents = inputEvents.filter {
        it is PlaybackEvent.PlayerTimeEvent
    }

    // concatMap takes each window's updates one window at a time, in the order the windows opened.
    return stopPoint.window(segmentStarts) {
        stopPoint.filter {
            it.isSegmentEnd()
        }
    }.map {
        // The checkpoint moves to the current position only once the position is at least one step
        // ahead. With a 5000 ms step, positions 1200, 5100, 7000 and 10300 give checkpoints 0,
        // 5100, 5100 and 10300, and distinctUntilChanged keeps only the changes. After a seek back
        // to 2000, the checkpoint stays at 10300 until the position reaches 15300.
        it.createProgressUpdates(inputEvents, progressEvents, progressHeartbeatStep)
    }.concatMap { it }
}

private fun BaseEvent.isSegmentStart() =
    this is PlaybackEvent.InitialEvent || this is ChapterEvent.ChapterStarted || this is AdEvent.AdStartedEvent

private fun BaseEvent.isSegmentEnd() =
    this is PlaybackEvent.PauseEvent || this is PlaybackEvent.SeekEvent || this is PlaybackEvent.StreamStartEvent || this is AdEvent.AdEndedEvent || this is ChapterEvent.ChapterEnded || this is PlaybackEvent.SessionEvent

// Updates are built from the events of the receiver window.
private fun Observable<BaseEvent>.createProgressUpdates(
    inputEvents: Observable<BaseEvent>,
    progressEvents: Observable<BaseEvent>,
    progressHeartbeatStep: Duration
) = ofType(StreamTimedEvent::class.java)
    .map { it.time.streamPosition.millis }
    .share()
    .scan(0L) { last, current -> if (current - last >= progressHeartbeatStep.millis) current else last }
    .withLatestPaired(progressEvents)
    .distinctUntilChanged { (position, _) -> position }
    .map { (_, progressEvent) ->
        when (progressEvent) {
            is PlaybackEvent.PlayerTimeEvent -> {
                val position = progressEvent.breakPosition
                // A position inside an ad is reported as AD_PROGRESS with that ad position. Any
                // other position is reported as PROGRESS, built from the event that
                // withLatestPaired paired with the checkpoint.
                when (position) {
                    is BreakPosition.InAdPosition -> mapAdStateEvent(
                        PermutiveEventName.AD_PROGRESS,
                        progressEvent,
                        position
                    )
                    else -> mapPlayerEvent(
                        PermutiveEventName.PROGRESS,
                        progressEvent
                    )
                }
            }
            else -> null
        }.toMaybe()
    }
    .ofType(Maybe.Some::class.java)
    .map { it.value as PermutiveModuleOutputEvent.Event }

/*
 * Splits the input events into per-media segments and maps each segment to Comscore player events.
 * mediaChanges derives content and ad changes, dropping consecutive repeats of the same media.
 * Each change opens a window that closes on the first input event matching that media's end rules,
 * and each window is paired with its change by index. Inside a window adEvents or contentEvents
 * translate the input, with StreamType.SIMULCAST suppressing start-from-position events.
 */
package com.veltavo.adtech.comscore.module

import com.veltavo.adtech.common.Maybe
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.toMaybe
import com.veltavo.adtech.comscore.domain.services.AdMetadataFactory
import com.veltavo.adtech.comscore.module.ComscoreOutputEvent.ComscorePlayerEvent
import com.veltavo.adtech.comscore.module.ComscoreOutputEvent.MediaChangeEvent
import com.veltavo.adtech.comscore.module.ComscoreOutputEvent.MediaChangeEvent.AdMediaChange
import com.veltavo.adtech.comscore.module.ComscoreOutputEvent.MediaChangeEvent.ContentMediaChange
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.plusAdOffset
import com.veltavo.adtech.core.modules.events.AdBreakEvent.AdPodStartedEvent
import com.veltavo.adtech.core.modules.events.AdEvent.AdEndedEvent
import com.veltavo.adtech.core.modules.events.AdEvent.AdStartedEvent
import com.veltavo.adtech.core.modules.events.AdEventSource
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.BreakPosition
import com.veltavo.adtech.core.modules.events.BreakPosition.InAdPosition
import com.veltavo.adtech.core.modules.events.BreakPosition.InChapterPosition
import com.veltavo.adtech.core.modules.events.ChapterEvent.ChapterStarted
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent.InitialEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent.SeekEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent.SessionEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent.StreamStartEvent
import io.reactivex.Observable

/**
 * Each media yields its change event, its mapped player events, then EndEvent. concatMap keeps
 * segments in order and starts the next only after the previous window completes.
 */
internal fun buildOutputEvents(
    inputEvents: Observable<BaseEvent>,
    adMetadataFactory: AdMetadataFactory,
    streamType: StreamType
): Observable<ComscoreOutputEvent> {
    // A takeUntil predicate still emits the matching StreamStartEvent before completing, so the
    // end rules that test for it can see it. share multicasts the stream to the window source,
    // each closing selector and mediaChanges.
    val sessionEvents = inputEvents.takeUntil { it is PlaybackEvent.StreamStartEvent }.share()
    // Shared because window uses it as the opening signal and zipWith reads it again, pairing the
    // n-th window with the n-th change.
    val mediaChanges = sessionEvents.mediaChanges(adMetadataFactory).share()
    // Each media change opens a window of input events that is closed when that media ends
    return sessionEvents
        .window(mediaChanges) { startedMedia -> sessionEvents.filter { matchesStartedMedia(startedMedia, it) } }
        .zipWith(mediaChanges) { eventsPerMedia, mediaChange ->
            Observable.concat<ComscoreOutputEvent>(
                Observable.just(mediaChange),
                eventsPerMedia.mediaChangeEvents(mediaChange, streamType),
                Observable.just(ComscorePlayerEvent.EndEvent)
            )
        }
        .concatMap { it }
}

// Tells whether the input event ends the window of the started media
private fun matchesStartedMedia(startedMedia: MediaChangeEvent, inputEvent: BaseEvent) =
    when (startedMedia) {
        is MediaChangeEvent.AdMediaChange -> inputEvent.isAdEndEvent(startedMedia)
        is ContentMediaChange -> inputEvent.isContentSessionEvent()
    }

/**
 * An ad window closes on the ad's end, on stream start, or on an InitialEvent outside any ad break
 * or in a different ad. An InitialEvent with the same break index and ad index keeps it open.
 */
private fun BaseEvent.isAdEndEvent(startedAd: MediaChangeEvent.AdMediaChange): Boolean =
    this is AdEndedEvent ||
        this is StreamStartEvent ||
        this is InitialEvent && when (val newPosition = breakPosition) {
        is InChapterPosition, BreakPosition.NotInBreak -> true
        is InAdPosition -> !hasSameAdPosition(newPosition, startedAd)
    }

/**
 * A content window closes on ad pod start, any SessionEvent or StreamStartEvent, or an EndEvent or
 * InitialEvent positioned inside an ad. && binds tighter than ||, so the position checks apply
 * only to those two types.
 */
private fun BaseEvent.isContentSessionEvent(): Boolean =
    this is AdPodStartedEvent ||
        this is SessionEvent ||
        this is StreamStartEvent ||
        this is PlaybackEvent.EndEvent && breakPosition is InAdPosition ||
        this is InitialEvent && breakPosition is InAdPosition

private fun Observable<BaseEvent>.mediaChangeEvents(
    mediaChanged: MediaChangeEvent,
    streamType: StreamType
): Observable<ComscorePlayerEvent> =
    when (mediaChanged) {
        is AdMediaChange -> adEvents(mediaChanged, streamType)
        is ContentMediaChange -> contentEvents(streamType)
    }

/**
 * Unlisted events and InitialEvents outside an ad break produce nothing.
 */
private fun Observable<BaseEvent>.adEvents(
    mediaChanged: AdMediaChange,
    streamType: StreamType
): Observable<ComscorePlayerEvent> =
    concatMapIterable<ComscorePlayerEvent> { inputEvent ->
        when (inputEvent) {
            is AdStartedEvent -> listOf(ComscorePlayerEvent.PlayEvent)
            is PlaybackEvent.BufferStartEvent -> listOf(ComscorePlayerEvent.BufferStartEvent)
            is PlaybackEvent.BufferStopEvent -> listOf(ComscorePlayerEvent.BufferStopEvent)
            is SeekEvent -> listOf(ComscorePlayerEvent.SeekStartEvent)
            is PlaybackEvent.PauseEvent -> listOf(ComscorePlayerEvent.PauseEvent)
            is InitialEvent ->
                when (val position = inputEvent.breakPosition) {
                    is InAdPosition -> {
                        // The value plusAdOffset derives from the stream position and the ad is
                        // both reported and compared with zero.
                        val adPosition = inputEvent.time.streamPosition.plusAdOffset(position.ad)
                        val eventsFromPositionEvent: List<ComscorePlayerEvent> = when (streamType) {
                            StreamType.SIMULCAST -> listOf()
                            else -> listOf(ComscorePlayerEvent.StartFromPositionEvent(adPosition))
                        }
                        // A zero or negative position gives no PlayEvent. A non-simulcast stream
                        // with positive adPosition gives [StartFromPositionEvent(adPosition),
                        // PlayEvent]; a simulcast one gives [PlayEvent].
                        val playEvent: List<ComscorePlayerEvent> = if (adPosition <= StreamPosition(0)) {
                            listOf()
                        } else {
                            listOf(ComscorePlayerEvent.PlayEvent)
                        }
                        val initialEvents = eventsFromPositionEvent + playEvent
                        // Only an InitialEvent for the same break index and ad index as this
                        // window's ad emits anything.
                        if (hasSameAdPosition(position, mediaChanged)) initialEvents else listOf()
                    }
                    is InChapterPosition, BreakPosition.NotInBreak -> listOf()
                }
            else -> listOf()
        }
    }

private fun Observable<BaseEvent>.contentEvents(streamType: StreamType): Observable<ComscorePlayerEvent> =
    concatMapIterable<ComscorePlayerEvent> { inputEvent ->
        when (inputEvent) {
            is ChapterStarted -> listOf(ComscorePlayerEvent.PlayEvent)
            is PlaybackEvent.BufferStartEvent -> listOf(ComscorePlayerEvent.BufferStartEvent)
            is PlaybackEvent.BufferStopEvent -> listOf(ComscorePlayerEvent.BufferStopEvent)
            is SeekEvent -> listOf(ComscorePlayerEvent.SeekStartEvent)
            is PlaybackEvent.PauseEvent -> listOf(ComscorePlayerEvent.PauseEvent)
            is InitialEvent -> when (val position = inputEvent.breakPosition) {
                is InChapterPosition -> {
                    // At or before the chapter's time offset no PlayEvent follows; past it, one
                    // does.
                    val isResumedInContent = inputEvent.time.streamPosition <= position.chapter.timeOffset
                    // Unlike the ad case, the reported start is the content position, not the
                    // stream position.
                    val eventsFromPositionEvent: List<ComscorePlayerEvent> = when (streamType) {
                        StreamType.SIMULCAST -> listOf()
                        else -> listOf(ComscorePlayerEvent.StartFromPositionEvent(inputEvent.time.contentPosition))
                    }
                    val playEvent: List<ComscorePlayerEvent> =
                        if (isResumedInContent) listOf() else listOf(ComscorePlayerEvent.PlayEvent)
                    eventsFromPositionEvent + playEvent
                }
                is InAdPosition, BreakPosition.NotInBreak -> listOf()
            }
            else -> listOf()
        }
    }

/**
 * Events with no media change are dropped by ofType, and MediaChangedValueMapper unwraps the rest.
 * For example, an InitialEvent in an ad followed by AdStartedEvent with the same break and ad
 * indexes yields one AdMediaChange. An EndEvent in a chapter followed by ChapterStarted yields one
 * ContentMediaChange.
 */
internal fun Observable<BaseEvent>.mediaChanges(adMetadataFactory: AdMetadataFactory): Observable<MediaChangeEvent> =
    map { inputEvent -> inputEvent.toMediaChange(adMetadataFactory) }
        .ofType(Maybe.Some::class.java)
        .map(MediaChangedValueMapper)
        .distinctUntilChanged { left, right -> isSameMedia(left, right) }

/**
 * AdMediaChange takes its AdEventSource from the AdStartedEvent itself or, for an InitialEvent,
 * from the InAdPosition.
 */
private fun BaseEvent.toMediaChange(adMetadataFactory: AdMetadataFactory): Maybe<MediaChangeEvent> =
    when (this) {
        is ChapterStarted -> ContentMediaChange
        is PlaybackEvent.EndEvent -> {
            // An EndEvent inside an ad is no media change; outside an ad it switches to content.
            when (breakPosition) {
                is InChapterPosition, BreakPosition.NotInBreak -> ContentMediaChange
                is InAdPosition -> null
            }
        }
        is AdStartedEvent -> AdMediaChange(
            adMetadataFactory.createAdMetadata(ad, adBreak),
            this
        )
        is InitialEvent -> {
            when (val initialPosition = breakPosition) {
                is InChapterPosition -> {
                    // Content counts as started only when the stream position is past the
                    // chapter's time offset.
                    val isResumedInContent = time.streamPosition > initialPosition.chapter.timeOffset
                    if (isResumedInContent) ContentMediaChange else null
                }
                is InAdPosition -> {
                    // Same positive-position test as in adEvents, so zero or below gives no
                    // change.
                    val hasStartedInAd = time.streamPosition.plusAdOffset(
                        initialPosition.ad
                    ) > StreamPosition(0)

                    if (hasStartedInAd) {
                        AdMediaChange(
                            adMetadataFactory.createAdMetadata(
                                initialPosition.ad,
                                initialPosition.adBreak
                            ),
                            initialPosition
                        )
                    } else null
                }
                BreakPosition.NotInBreak -> null
            }
        }
        else -> null
    }.toMaybe()

/**
 * Two content changes always match; ads match by position only, so differing metadata for the same
 * ad opens no new window.
 */
private fun isSameMedia(left: MediaChangeEvent, right: MediaChangeEvent) =
    when {
        left == ContentMediaChange && right == ContentMediaChange -> true
        left is AdMediaChange && right is AdMediaChange -> hasSameAdPosition(left, right)
        else -> false
    }

/**
 * Compares indexes only, not ad metadata or event type.
 */
private fun hasSameAdPosition(left: AdEventSource, right: AdEventSource) =
    left.adBreakIndex == right.adBreakIndex &&
        left.adIndexInBreak == right.adIndexInBreak

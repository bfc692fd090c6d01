/*
 * Turns the player's input events into event-stream module events for playback, chapters and ad
 * breaks. outputEvents folds each input with scan. nextState first updates the MetaState flags.
 * Then the first matching when branch, checked top to bottom against the flags from before the
 * event, picks a helper that returns the new state paired with an optional output observable. The
 * scan seed and every transition that returns null are filtered out, so they leave the running
 * output in place, while switchMap disposes the previous output whenever a non-null one arrives.
 * Most outputs are one-shot player, chapter or ad events followed by a progress stream that
 * re-reads inputEvents.
 */
package com.veltavo.adtech.eventstream.module.observables

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.Maybe
import com.veltavo.adtech.common.PdtAnchor
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.extensions.toObservable
import com.veltavo.adtech.common.toMaybe
import com.veltavo.adtech.common.toPdtMillis
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.toContentTime
import com.veltavo.adtech.core.modules.events.AdBreakEvent.AdPodStartedEvent
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.BreakAwareStreamEvent
import com.veltavo.adtech.core.modules.events.BreakPosition
import com.veltavo.adtech.core.modules.events.ChapterAware
import com.veltavo.adtech.core.modules.events.StreamTimedEvent
import com.veltavo.adtech.core.modules.events.ChapterEvent.ChapterStarted
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent.BufferStartEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent.BufferStopEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent.ContentEndEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent.EndEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent.InitialEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent.PauseEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent.SeekEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent.SessionEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent.SeekRequestEvent
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import com.veltavo.adtech.eventstream.models.AdBreakEvent.AdBreakAction
import com.veltavo.adtech.eventstream.models.ChapterEvent.ChapterAction
import com.veltavo.adtech.eventstream.models.PlaybackEvent.PlaybackAction
import com.veltavo.adtech.eventstream.models.PlaybackEvent.PlaybackAction.COMPLETE
import com.veltavo.adtech.eventstream.models.PlaybackEvent.PlaybackAction.PAUSE_START
import com.veltavo.adtech.eventstream.models.PlaybackEvent.PlaybackAction.PAUSE_STOP
import com.veltavo.adtech.eventstream.models.PlaybackEvent.PlaybackAction.RESUME
import com.veltavo.adtech.eventstream.models.PlaybackEvent.PlaybackAction.SEEK_START
import com.veltavo.adtech.eventstream.models.PlaybackEvent.PlaybackAction.SEEK_STOP
import com.veltavo.adtech.eventstream.models.PlaybackEvent.PlaybackAction.START
import com.veltavo.adtech.eventstream.models.PlaybackEvent.PlaybackAction.STREAM_COMPLETE
import com.veltavo.adtech.eventstream.module.EventStreamModule
import com.veltavo.adtech.eventstream.module.helpers.StreamEventMapper
import io.reactivex.Observable

/**
 * Folds the input events into a [MetaState] and switches to the output stream
 * produced by the most recent state transition.
 */
internal fun outputEvents(
    inputEvents: Observable<BaseEvent>,
    adBreaks: List<AdBreak>,
    mapper: StreamEventMapper,
    progressHeartbeatStep: Duration,
    schedulerProvider: SchedulerProvider = SchedulerProvider.default(),
): Observable<EventStreamModule.ModuleEvent> =
    inputEvents
        .scan(initialState(adBreaks)) { (previousState, _), event ->
            previousState.nextState(event).let { state ->
                when {
                    // ChapterStarted, AdPodStartedEvent, ContentEndEvent and SessionEvent are
                    // checked before the seek branches, so they are handled even while isSeeking
                    // is set.
                    event is ChapterStarted -> state.startPlayback(event, inputEvents, mapper, schedulerProvider)
                    event is AdPodStartedEvent -> state.startAdBreak(event, inputEvents, mapper, schedulerProvider)
                    // ContentEndEvent emits COMPLETE, and because this output is non-null,
                    // switchMap stops whatever progress stream was running.
                    event is ContentEndEvent -> state to event.toPlayerEvent(COMPLETE, mapper).toObservable()
                    // Marking the stream completed changes later handling: a SeekEvent then emits
                    // skipped SEEK_START and PAUSE_START, and an EndEvent emits a skipped
                    // SEEK_STOP.
                    event is SessionEvent ->
                        state.copy(isStreamCompleted = true) to event.toPlayerEvent(STREAM_COMPLETE, mapper).toObservable()
                    // Only the first SeekEvent of a seek is handled; repeats while isSeeking fall
                    // through to the else branch, which yields null because it also requires not
                    // seeking.
                    !previousState.isSeeking && event is SeekEvent -> state.handleSeek(event, mapper)
                    // The first InitialEvent after a seek ends it, because handlePauseResume
                    // clears isSeeking and the recorded seek destination.
                    previousState.isSeeking && event is InitialEvent -> state.handlePauseResume(
                        previousState,
                        event,
                        inputEvents,
                        mapper,
                        schedulerProvider
                    )
                    // After completion an EndEvent is reported as a skipped SEEK_STOP;
                    // isStreamCompleted is cleared again only in handlePauseResume.
                    previousState.isStreamCompleted && event is EndEvent ->
                        state to event.toPlayerEvent(SEEK_STOP, mapper, markAsSkipped = true).toObservable()
                    // Covers joining mid-stream: previousState.streamStarted is false only until
                    // the first InitialEvent, because nextState latches it, so this branch fires
                    // at most once and only for a start position above zero.
                    !previousState.streamStarted && event is InitialEvent && event.time.streamPosition > StreamPosition(0L) ->
                        state.skipStaleSegment(
                            event,
                            inputEvents,
                            mapper,
                            schedulerProvider
                        )
                    else -> if (!previousState.isSeeking && event is PlaybackEvent && event is BreakAwareStreamEvent && previousState.lastSegmentStarted != null) {
                        // Only forward movement past the start of the last started segment can
                        // open a new one; events at or behind it give null.
                        if (event.time.streamPosition > previousState.lastSegmentStarted.streamPosition) {
                            val segment = event.breakPosition.toSegment()
                            // The new segment must differ from the last one, and the position must
                            // be past, or within progressHeartbeatStep before, the segment's
                            // streamPosition; for a segment at 60 with a step of 10, a position of
                            // 55 passes and 50 does not. The helpers then apply their own
                            // timeOffset check.
                            if (segment != null && segment != previousState.lastSegmentStarted && event.time.streamPosition > (segment.streamPosition - progressHeartbeatStep)) {
                                state.handleSegmentEvent(event, inputEvents, mapper, schedulerProvider)
                            } else state to null
                        } else state to null
                    } else state to null
                }
            }
        }
        .filter { (_, outputEvents) -> outputEvents != null }
        .switchMap { (_, outputEvents) -> outputEvents!! }

/**
 * Builds the closing event for the segment being left: an ad break segment is reported as
 * AdBreakAction.COMPLETE and a chapter as ChapterAction.SKIP, both stamped with the new event.
 */
private fun segmentEvent(
    event: PlaybackEvent,
    mapper: StreamEventMapper,
    segment: Segment,
): EventStreamModule.ModuleEvent =
    when (segment) {
        is Segment.AdBreakSegment -> mapper.toAdBreakStartEvent(AdBreakAction.COMPLETE, event, segment)
        is Segment.ChapterSegment -> mapper.toChapterEvent(ChapterAction.SKIP, event, event.time, segment)
    }

/**
 * The seed pairs the initial MetaState with null, so scan's first emission is removed by the
 * filter and nothing is output before an input arrives.
 */
private fun initialState(
    adBreaks: List<AdBreak>,
): Pair<MetaState, Observable<out EventStreamModule.ModuleEvent>?> =
    MetaState(adBreaks) to null

/**
 * A repeated ChapterStarted for the chapter index already started yields null, so the running
 * output continues; otherwise the chapter becomes the last started segment and a player event plus
 * a progress stream are emitted.
 */
private fun MetaState.startPlayback(
    event: ChapterStarted,
    inputEvents: Observable<BaseEvent>,
    mapper: StreamEventMapper,
    schedulerProvider: SchedulerProvider,
): Pair<MetaState, Observable<out EventStreamModule.ModuleEvent>?> =
    if (!(lastSegmentStarted is Segment.ChapterSegment && lastSegmentStarted.chapterIndex == event.chapterIndex)) {
        // Inside the to(...) argument, this is still the state before the copy, so the first
        // chapter ever started emits START and later ones emit RESUME. The triggering event is
        // prepended to inputEvents so the progress stream begins from it rather than from the next
        // input.
        this.copy(
            contentStarted = true,
            lastSegmentStarted = Segment.ChapterSegment(event.chapterIndex, event.chapter))
            .to(
                event
                    .toPlayerEvent(if (this.contentStarted) RESUME else START, mapper)
                    .toObservable()
                    .concatWith(
                        buildProgressStream(
                            inputEvents.startWith(event as BaseEvent),
                            Duration(10000L),
                            mapper,
                            schedulerProvider
                        )
                    )
            )
    } else {
        this to null
    }

/**
 * Uses the same duplicate check as startPlayback, keyed on the ad break index. Unlike
 * startPlayback, no player event precedes the output, contentStarted is untouched, and
 * progressEvents gets Duration(3000L).
 */
private fun MetaState.startAdBreak(
    event: AdPodStartedEvent,
    inputEvents: Observable<BaseEvent>,
    mapper: StreamEventMapper,
    schedulerProvider: SchedulerProvider,
): Pair<MetaState, Observable<out EventStreamModule.ModuleEvent>?> =
    if (!(lastSegmentStarted is Segment.AdBreakSegment && lastSegmentStarted.adBreakIndex == event.adBreakIndex)) {
        this.copy(lastSegmentStarted = Segment.AdBreakSegment(event.adBreakIndex, event.adBreak))
            .to(
                progressEvents(
                    inputEvents.startWith(event as BaseEvent),
                    Duration(3000L),
                    mapper,
                    schedulerProvider
                )
            )
    } else {
        this to null
    }

/**
 * Here this is the state after nextState, which has already cleared isPaused for the InitialEvent.
 * previousState still shows whether playback was paused, which the SeekEvent set unless a later
 * EndEvent or BufferStopEvent cleared it while playing.
 */
private fun MetaState.handlePauseResume(
    previousState: MetaState,
    event: InitialEvent,
    inputEvents: Observable<BaseEvent>,
    mapper: StreamEventMapper,
    schedulerProvider: SchedulerProvider,
): Pair<MetaState, Observable<out EventStreamModule.ModuleEvent>?> {
    // This value is non-null only for a chapter position that should start a segment.
    val segment = this.findSegment(event)

    // isStreamCompleted is reset so a seek back after completion returns to normal handling;
    // contentStarted becomes true once a segment is found.
    return this
        .copy(
            contentStarted = segment != null || this.contentStarted,
            lastSegmentStarted = segment ?: this.lastSegmentStarted,
            isStreamCompleted = false,
            isSeeking = false,
            seekDestination = null
        )
        .to(
            segment?.let {
                // concat keeps the order: first an optional PAUSE_STOP when content had started
                // and playback was paused, then START or RESUME depending on whether content had
                // started before, then the progress stream.
                Observable.concat(
                    if (this.contentStarted && previousState.isPaused)
                        event.toPlayerEvent(PAUSE_STOP, mapper, markAsSkipped = this.isPaused).toObservable()
                    else Observable.empty(),
                    event
                        .toPlayerEvent(if (this.contentStarted) RESUME else START, mapper)
                        .toObservable(),
                    buildProgressStream(
                        inputEvents.startWith(event as BaseEvent),
                        Duration(10000L),
                        mapper,
                        schedulerProvider
                    )
                )
            } ?: when (val breakPosition = event.breakPosition) {
                is BreakPosition.InAdPosition -> {
                    // Landing in an ad break emits output only if a SeekRequestEvent recorded a
                    // destination. this.seekDestination reads the receiver, not the copy that
                    // cleared it, and both events carry the destination times instead of the
                    // event's own.
                    if (this.contentStarted && previousState.isPaused && this.seekDestination != null) {
                        Observable.just(
                            event.toPlayerEvent(PAUSE_STOP, mapper, this.seekDestination!!),
                            event.toPlayerEvent(RESUME, mapper, this.seekDestination!!)
                        )
                    } else {
                        null
                    }
                }
                is BreakPosition.InChapterPosition -> {
                    // This branch is reached when findSegment found no new chapter: either the
                    // same chapter past its offset, or a position at or before the chapter's
                    // timeOffset.
                    if (this.contentStarted && previousState.isPaused) {
                        // Only the second case, landing at or before the chapter start, emits
                        // PAUSE_STOP; a seek within the chapter already started gives no output.
                        if (breakPosition.chapter.timeOffset >= event.time.streamPosition && previousState.isPaused) {
                            event.toPlayerEvent(PAUSE_STOP, mapper, markAsSkipped = this.isPaused).toObservable()
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }
                else -> null
            }
        )
}

/**
 * A segment is started only when the join position is strictly past its timeOffset: with offset
 * 100, position 120 starts it, while position 100 gives null.
 */
private fun MetaState.skipStaleSegment(
    event: InitialEvent,
    inputEvents: Observable<BaseEvent>,
    mapper: StreamEventMapper,
    schedulerProvider: SchedulerProvider,
): Pair<MetaState, Observable<out EventStreamModule.ModuleEvent>?> =
    when (val breakPosition = event.breakPosition) {
        is BreakPosition.InChapterPosition -> {
            if (breakPosition.chapter.timeOffset < event.time.streamPosition) {
                this
                    .copy(
                        contentStarted = true,
                        lastSegmentStarted = event.breakPosition.toSegment())
                    .to(
                        event.toPlayerEvent(START, mapper).toObservable().concatWith(
                            buildProgressStream(
                                inputEvents.startWith(event as BaseEvent),
                                Duration(10000L),
                                mapper,
                                schedulerProvider
                            )
                        )
                    )
            } else this to null
        }
        is BreakPosition.InAdPosition -> {
            // An ad break joined partway through gets a progress stream with Duration(10000L), not
            // the Duration(3000L) used by the other ad paths, and no player event.
            if (breakPosition.adBreak.timeOffset < event.time.streamPosition) {
                this
                    .copy(
                        lastSegmentStarted = event.breakPosition.toSegment())
                    .to(
                        progressEvents(
                            inputEvents.startWith(event as BaseEvent),
                            Duration(10000L),
                            mapper,
                            schedulerProvider
                        )
                    )
            } else {
                this to null
            }
        }
        else -> this to null
    }

/**
 * Marking the seek sends the next InitialEvent to handlePauseResume. Before completion nothing is
 * emitted and the running output continues; after completion both events are marked as skipped.
 */
private fun MetaState.handleSeek(
    event: SeekEvent,
    mapper: StreamEventMapper,
): Pair<MetaState, Observable<out EventStreamModule.ModuleEvent>?> =
    if (this.isStreamCompleted) {
        this
            .copy(isSeeking = true)
            .to(
                Observable.just(
                    event.toPlayerEvent(SEEK_START, mapper, markAsSkipped = true),
                    event.toPlayerEvent(PAUSE_START, mapper, markAsSkipped = true)
                )
            )
    } else {
        this.copy(isSeeking = true).to(null)
    }

/**
 * Dispatches a new segment by break position type; any other position gives null.
 */
private fun <T> MetaState.handleSegmentEvent(
    event: T,
    inputEvents: Observable<BaseEvent>,
    mapper: StreamEventMapper,
    schedulerProvider: SchedulerProvider,
): Pair<MetaState, Observable<out EventStreamModule.ModuleEvent>?>
    where T : PlaybackEvent, T : BreakAwareStreamEvent =
    when (event.breakPosition) {
        is BreakPosition.InAdPosition -> startAdBreakSegment(event, inputEvents, mapper, schedulerProvider)
        is BreakPosition.InChapterPosition -> startContentSegment(event, inputEvents, mapper, schedulerProvider)
        else -> this to null
    }

/**
 * Opens an ad break reached through playback progress. contentStarted is set here, so a later
 * chapter start emits RESUME.
 */
private fun <T> MetaState.startAdBreakSegment(
    event: T,
    inputEvents: Observable<BaseEvent>,
    mapper: StreamEventMapper,
    schedulerProvider: SchedulerProvider,
): Pair<MetaState, Observable<out EventStreamModule.ModuleEvent>?>
    where T : PlaybackEvent, T : BreakAwareStreamEvent {
    val adBreakPosition: BreakPosition.InAdPosition? = event.breakPosition as? BreakPosition.InAdPosition
    // The comparison is strict, so a position equal to the ad break's timeOffset gives null.
    return if (adBreakPosition != null && adBreakPosition.adBreak.timeOffset < event.time.streamPosition) {
        // The prepended event closes this.lastSegmentStarted as it was before the copy. The
        // toMaybe, ofType and map chain turns that nullable event into zero or one emission ahead
        // of the progress events.
        this.copy(
            contentStarted = true,
            lastSegmentStarted = adBreakPosition.toSegment()
        ).to(
            progressEvents(
                inputEvents.startWith(event as BaseEvent),
                Duration(3000L),
                mapper,
                schedulerProvider
            ).startWith(
                (this.lastSegmentStarted?.let { segmentEvent(event, mapper, it) })
                    .toMaybe()
                    .toObservable()
                    .ofType(Maybe.Some::class.java)
                    .map(AdEventOptionalValueMapper)
            )
        )
    } else {
        this to null
    }
}

/**
 * Opens a chapter reached through playback progress. It emits a closing event for the previous
 * segment if there is one, then START or RESUME based on the pre-copy contentStarted, then
 * buildProgressStream with Duration(10000L).
 */
private fun <T> MetaState.startContentSegment(
    event: T,
    inputEvents: Observable<BaseEvent>,
    mapper: StreamEventMapper,
    schedulerProvider: SchedulerProvider,
): Pair<MetaState, Observable<out EventStreamModule.ModuleEvent>?>
    where T : PlaybackEvent, T : BreakAwareStreamEvent {
    val chapterBreakPosition: BreakPosition.InChapterPosition? =
        event.breakPosition as? BreakPosition.InChapterPosition
    // This uses the same strict timeOffset check as startAdBreakSegment; positions that are not
    // chapters give null.
    return if (chapterBreakPosition != null && chapterBreakPosition.chapter.timeOffset < event.time.streamPosition) {
        this.copy(
            lastSegmentStarted = chapterBreakPosition.toSegment()
        ).to(
            buildProgressStream(
                inputEvents.startWith(event as BaseEvent),
                Duration(10000L),
                mapper,
                schedulerProvider
            ).startWith(
                listOfNotNull(
                    this.lastSegmentStarted?.let { segmentEvent(event, mapper, it) },
                    event.toPlayerEvent(if (this.contentStarted) RESUME else START, mapper)
                )
            )
        )
    } else {
        this to null
    }
}

// A chapter that is already the last started segment does not start a new one.
private fun MetaState.findSegment(event: InitialEvent): Segment? =
    (event.breakPosition as? BreakPosition.InChapterPosition)?.let { ibp ->
        when {
            // After completion, any chapter position restarts a segment, even the chapter already
            // started and regardless of timeOffset.
            this.isStreamCompleted -> ibp.toSegment()
            this.lastSegmentStarted is Segment.ChapterSegment &&
                this.lastSegmentStarted.chapterIndex == ibp.chapterIndex &&
                ibp.chapter.timeOffset < event.time.streamPosition -> null
            // Otherwise a chapter starts only strictly past its timeOffset; at or before it, null
            // is returned.
            ibp.chapter.timeOffset < event.time.streamPosition -> ibp.toSegment()
            else -> null
        }
    }

/**
 * times defaults to the event's own time; handlePauseResume passes the recorded seek destination
 * instead.
 */
private fun <T> T.toPlayerEvent(
    action: PlaybackAction,
    mapper: StreamEventMapper,
    times: PlaybackTimes = this.time,
    markAsSkipped: Boolean = false,
) where T : ChapterAware, T : StreamTimedEvent = mapper.toPlayerEvent(action, this, times, markAsSkipped)

/**
 * Break positions other than chapter and ad give null, which callers treat as no segment.
 */
private fun BreakPosition.toSegment(): Segment? =
    when (this) {
        is BreakPosition.InChapterPosition -> Segment.ChapterSegment(this.chapterIndex, this.chapter)
        is BreakPosition.InAdPosition -> Segment.AdBreakSegment(this.adBreakIndex, this.adBreak)
        else -> null
    }

/**
 * Runs before every transition branch, and its arguments read this as the previous state.
 * streamStarted latches on the first InitialEvent. On EndEvent or BufferStopEvent, isPaused
 * becomes not isPlaying as it was before the event, so after a PauseEvent a BufferStopEvent leaves
 * it paused. InitialEvent clears isPaused. seekDestination is replaced only by a SeekRequestEvent
 * and cleared only in handlePauseResume.
 */
private fun MetaState.nextState(event: BaseEvent): MetaState =
    this.copy(
        streamStarted = event is InitialEvent || this.streamStarted,
        isPlaying = when (event) {
            is PauseEvent, is SessionEvent -> false
            is InitialEvent -> true
            else -> this.isPlaying
        },
        isPaused = when (event) {
            is PauseEvent, is SeekEvent, is BufferStartEvent -> true
            is EndEvent, is BufferStopEvent -> !this.isPlaying
            else -> !(event is InitialEvent) && this.isPaused
        },
        seekDestination = when (event) {
            is SeekRequestEvent -> object : PlaybackTimes {
                // Holds a snapshot of the requested position built from the request event; each
                // value is computed once when the object is created.
                private val position: StreamPosition = event.streamPosition
                // The Pdt value of the requested position comes from a PdtAnchor that pairs the
                // event's timestamp with its current stream position, and is then read as
                // milliseconds.
                private val pdtMillis: Long =
                    event.streamPosition.toPdtMillis(PdtAnchor(PdtValue(event.time.timestamp), event.time.streamPosition)).toMillis()
                // this@nextState is needed because plain this inside the object expression is the
                // object itself; the MetaState's adBreaks feed toContentTime.
                private val contentPositionValue: StreamPosition =
                    event.streamPosition.toContentTime(this@nextState.adBreaks)
                // Durations are copied from the request's current times; only the positions and
                // the timestamp refer to the destination.
                private val contentDurationValue: Duration = event.time.contentDuration
                private val streamDurationValue: Duration = event.time.streamDuration

                // timestamp reports the derived pdtMillis, not the request event's own timestamp.
                override val timestamp: Long = pdtMillis

                override val contentPosition: StreamPosition = contentPositionValue

                override val streamPosition: StreamPosition = position

                override val streamDuration: Duration = streamDurationValue

                override val contentDuration: Duration = contentDurationValue

            }
            else -> this.seekDestination
        }
    )

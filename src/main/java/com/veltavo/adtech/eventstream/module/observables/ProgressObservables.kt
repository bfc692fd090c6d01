/*
 * Turns a stream of playback and chapter input events into module events by running a seek and
 * playback state machine and adding periodic progress reports. A scan passes each input through
 * transition, which returns the next SeekState paired with the events to emit. Those pairs feed
 * both the ordered output and the heartbeat branch, which reads the mode to set the paused flag.
 * The machine starts in IdleState and ends at CompletedState, after which both the output and the
 * progress events stop. Each transition helper is chosen for one current mode and may hand the
 * same event to another helper.
 */
package com.veltavo.adtech.eventstream.module.observables

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.PdtAnchor
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.extensions.interval2
import com.veltavo.adtech.common.extensions.toObservable
import com.veltavo.adtech.common.extensions.withLatestSecond
import com.veltavo.adtech.common.toPdtMillis
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.BreakAwareStreamEvent
import com.veltavo.adtech.core.modules.events.BreakPosition
import com.veltavo.adtech.core.modules.events.ChapterEvent
import com.veltavo.adtech.core.modules.events.ChapterInfo
import com.veltavo.adtech.core.modules.events.ChapterAware
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import com.veltavo.adtech.core.modules.events.StreamTimedEvent
import com.veltavo.adtech.eventstream.models.ChapterEvent.ChapterAction
import com.veltavo.adtech.eventstream.models.PlaybackEvent.PlaybackAction
import com.veltavo.adtech.eventstream.module.EventStreamModule.ModuleEvent
import com.veltavo.adtech.eventstream.module.helpers.StreamEventMapper
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.toObservable

/**
 * Subscribing runs the scan more than once, because the mode stream, the progress stop signal and
 * the output each subscribe to modesToOutputEvents, and every subscription to a scan keeps its own
 * state.
 */
internal fun buildProgressStream(
    inputEvents: Observable<BaseEvent>,
    progressHeartbeatStep: Duration,
    mapper: StreamEventMapper,
    schedulerProvider: SchedulerProvider
): Observable<ModuleEvent> {
    // The seed pair makes scan emit IdleState with no events before the first input. The previous
    // emissions are ignored, so only the mode carries state from one event to the next.
    val modesToOutputEvents = inputEvents
        .scan<Pair<SeekState, Observable<out ModuleEvent>>>(
            SeekState.IdleState to Observable.empty<ModuleEvent>()
        ) { (mode, _), event ->
            transition(mode, event, mapper)
        }
    val chapterModeObservable = modesToOutputEvents.map { (mode, _) -> mode }
    // Progress ticks stop as soon as any scan emission reaches CompletedState.
    val progressEvents = inputEvents.progressEvents(
        chapterModeObservable,
        progressHeartbeatStep,
        mapper,
        schedulerProvider
    ).takeUntil(modesToOutputEvents.filter { (mode, _) -> mode is SeekState.CompletedState })

    // takeUntil with a predicate still passes on the matching CompletedState pair before
    // completing, so its STOP, COMPLETE or SKIP events are emitted. concatMap keeps each
    // transition's events in order and finishes one batch before starting the next.
    return modesToOutputEvents
        .takeUntil { (mode, _) -> mode == SeekState.CompletedState }
        .concatMap { it.second }
        .mergeWith(progressEvents)
}

// Once the stream first reaches BufferingState, emits a PROGRESS event on every heartbeat tick
// using the latest mode and stream event.
private fun Observable<BaseEvent>.progressEvents(
    chapterModeObservable: Observable<SeekState>,
    heartbeatStep: Duration,
    mapper: StreamEventMapper,
    schedulerProvider: SchedulerProvider,
): Observable<ModuleEvent> {
    // Only events that are both timed and chapter-aware are sampled, since the mapping below casts
    // each sample to both types.
    val sampleEvents = filter { it is StreamTimedEvent && it is ChapterAware }
    // publish shares one subscription to the modes between the BufferingState trigger and the
    // combined latest values. startWith(started) seeds the mode, so combineLatest needs only one
    // sample event to form a pair. startWith(0L) adds a tick at once instead of waiting one step.
    // isPaused is false only in BufferingState, so a tick during PlayingState reports paused.
    return chapterModeObservable.publish { modes -> modes
        .ofType(SeekState.BufferingState::class.java)
        .take(1)
        .flatMap { started ->
            heartbeatStep.interval2(schedulerProvider.computation())
                .startWith(0L)
                .withLatestSecond(Observables.combineLatest(modes.startWith(started), sampleEvents))
                .map { (mode, event) ->
                    mapper.toPlayerEvent(
                        action = PlaybackAction.PROGRESS,
                        event = event as ChapterAware,
                        streamTime = (event as StreamTimedEvent).time,
                        isPaused = mode !is SeekState.BufferingState
                    )
                }
        }
    }
}

/**
 * Picks the next mode and the events for one input. A StreamStartEvent ends the machine from any
 * mode with a STOP whose paused flag is false only when the mode was BufferingState. Otherwise the
 * helper for the current mode decides, and CompletedState takes every further event without
 * emitting.
 */
private fun transition(
    mode: SeekState,
    event: BaseEvent,
    mapper: StreamEventMapper
): Pair<SeekState, Observable<out ModuleEvent>> {
    return when {
        event is PlaybackEvent.StreamStartEvent ->
            SeekState.CompletedState to mapper.toPlayerEvent(
                PlaybackAction.STOP,
                event,
                event.time,
                mode !is SeekState.BufferingState
            ).toObservable()
        else -> when (mode) {
            is SeekState.IdleState -> transitionFromStarting(mode, event, mapper)
            is SeekState.BufferingState -> transitionFromPlaying(event, mapper)
            is SeekState.PlayingState -> transitionFromPaused(mode, event, mapper)
            is SeekState.Seeking -> transitionFromSeeking(mode, event, mapper)
            is SeekState.StartedState -> transitionFromBuffering(event, mapper)
            is SeekState.CompletedState -> SeekState.CompletedState to Observable.empty()
        }
    }
}

/**
 * Handles events while the mode is StartedState, which is entered when buffering starts during
 * BufferingState. A BufferStopEvent moves to PlayingState with a paused BUFFER_STOP. A seek
 * request records that the seek began both paused and buffering. Any other event keeps
 * StartedState.
 */
private fun transitionFromBuffering(
    event: BaseEvent,
    mapper: StreamEventMapper
): Pair<SeekState, Observable<out ModuleEvent>> {
    return when (event) {
        is PlaybackEvent.BufferStopEvent -> {
            SeekState.PlayingState to mapper.toPlayerEvent(
                action = PlaybackAction.BUFFER_STOP,
                event = event,
                streamTime = event.time,
                isPaused = true
            ).toObservable()
        }
        is PlaybackEvent.SeekRequestEvent ->
            SeekState.Seeking(
                event,
                seekingWhilePaused = true,
                seekingWhileBuffering = true,
                seekingWhileSeeking = false
            ) to Observable.empty()
        else -> SeekState.StartedState to Observable.empty()
    }
}

/**
 * Handles events while the mode is IdleState. A ChapterStarted, or an InitialEvent positioned
 * inside a chapter, moves to BufferingState with a chapter START. Other events leave the mode
 * unchanged.
 */
private fun transitionFromStarting(
    mode: SeekState.IdleState,
    event: BaseEvent,
    mapper: StreamEventMapper
): Pair<SeekState, Observable<out ModuleEvent>> {
    return when {
        event is ChapterEvent.ChapterStarted ->
            SeekState.BufferingState to mapper.toContentEvent(ChapterAction.START, event).toObservable()
        event is PlaybackEvent.InitialEvent &&
            event.breakPosition is BreakPosition.InChapterPosition ->
            SeekState.BufferingState to mapper.toChapterEvent(
                action = ChapterAction.START,
                event = event,
                streamTime = event.time,
                chapterState = event.breakPosition as ChapterInfo
            ).toObservable()
        // A playback event inside a chapter counts only when its stream position is strictly past
        // the chapter's time offset. At exactly the offset the mode stays IdleState and nothing is
        // emitted.
        event is PlaybackEvent && event is BreakAwareStreamEvent ->
            when (event.breakPosition) {
                is BreakPosition.InChapterPosition -> {
                    val chapterPosition = event.breakPosition as? BreakPosition.InChapterPosition
                    if (chapterPosition != null &&
                        chapterPosition.chapter.timeOffset < event.time.streamPosition
                    ) {
                        // The same event is then handled as in BufferingState, with START first
                        // and that handler's emissions after it. For example, a PauseEvent here
                        // yields START then PAUSE_START and moves to PlayingState.
                        val (nextMode, emissions) = transitionFromPlaying(event, mapper)
                        nextMode to Observable.just(
                            mapper.toChapterEvent(
                                action = ChapterAction.START,
                                event = event,
                                streamTime = event.time,
                                chapterState = chapterPosition
                            )
                        )
                            .concatWith(emissions)
                    } else SeekState.IdleState to Observable.empty()
                }
                else -> mode to Observable.empty()
            }
        else -> mode to Observable.empty()
    }
}

/**
 * Handles events while the mode is PlayingState. An InitialEvent returns to BufferingState and
 * emits PAUSE_STOP then RESUME, both unpaused. A seek request records a paused seek. Anything else
 * changes nothing.
 */
private fun transitionFromPaused(
    mode: SeekState.PlayingState,
    event: BaseEvent,
    mapper: StreamEventMapper
): Pair<SeekState, Observable<out ModuleEvent>> {
    return when (event) {
        is PlaybackEvent.InitialEvent -> SeekState.BufferingState to Observable.just(
            mapper.toPlayerEvent(
                action = PlaybackAction.PAUSE_STOP,
                event = event,
                streamTime = event.time,
                isPaused = false
            ),
            mapper.toPlayerEvent(
                action = PlaybackAction.RESUME,
                event = event,
                streamTime = event.time,
                isPaused = false
            )
        )
        is PlaybackEvent.SeekRequestEvent ->
            SeekState.Seeking(
                event,
                seekingWhilePaused = true,
                seekingWhileBuffering = false,
                seekingWhileSeeking = false
            ) to Observable.empty()
        else -> {
            mode to Observable.empty()
        }
    }
}

/**
 * Handles events while the mode is BufferingState, the only mode that progress and STOP report as
 * unpaused. Any event not matched here keeps BufferingState, which is the result
 * transitionFromStarting gets when it hands over an event this function does not match.
 */
private fun transitionFromPlaying(
    event: BaseEvent,
    mapper: StreamEventMapper
): Pair<SeekState, Observable<out ModuleEvent>> {
    return when (event) {
        is PlaybackEvent.PauseEvent ->
            SeekState.PlayingState to mapper.toPlayerEvent(
                PlaybackAction.PAUSE_START,
                event,
                event.time,
                true
            ).toObservable()
        is PlaybackEvent.SeekRequestEvent ->
            SeekState.Seeking(
                event,
                seekingWhilePaused = false,
                seekingWhileBuffering = false,
                seekingWhileSeeking = false
            ) to Observable.empty()
        is PlaybackEvent.BufferStartEvent -> {
            // Buffer start emits BUFFER_START as unpaused, then PAUSE_START as paused. The
            // StartedState it enters then waits for a BufferStopEvent or a seek request.
            val stateObservable = Observable.just(
                mapper.toPlayerEvent(
                    PlaybackAction.BUFFER_START,
                    event,
                    event.time,
                    false
                ),
                mapper.toPlayerEvent(
                    PlaybackAction.PAUSE_START,
                    event,
                    event.time,
                    true
                )
            )
            SeekState.StartedState to stateObservable
        }
        is ChapterEvent.ChapterEnded -> SeekState.CompletedState to
            mapper.toContentEvent(ChapterAction.COMPLETE, event).toObservable()
        else -> SeekState.BufferingState to Observable.empty()
    }
}

/**
 * Handles events while the mode is Seeking. Its flags record whether the seek began paused,
 * whether it began during buffering and whether a SeekEvent has arrived. The state also holds the
 * latest seek request and the chapter the seek left.
 */
private fun transitionFromSeeking(
    mode: SeekState.Seeking,
    event: BaseEvent,
    mapper: StreamEventMapper
): Pair<SeekState, Observable<out ModuleEvent>> {
    return when (event) {
        is PlaybackEvent.SeekEvent -> {
            val isPaused = mode.seekingWhilePaused
            val events = mutableListOf<ModuleEvent>(
                mapper.toPlayerEvent(
                    action = PlaybackAction.SEEK_START,
                    event = event,
                    streamTime = event.time,
                    isPaused = isPaused
                )
            )

            // PAUSE_START is added only for the first SeekEvent of a seek that began unpaused. A
            // seek from BufferingState gives SEEK_START then PAUSE_START, a second SeekEvent gives
            // SEEK_START alone, and a paused seek never adds it.
            if (!(isPaused || mode.seekingWhileSeeking)) {
                events += mapper.toPlayerEvent(
                    action = PlaybackAction.PAUSE_START,
                    event = event,
                    streamTime = event.time,
                    isPaused = true
                )
            }

            // A chapter already stored is kept. Otherwise this SeekEvent's in-chapter position, if
            // it has one, is stored, and later SeekEvents do not overwrite it.
            mode.copy(
                seekingWhileSeeking = true,
                chapterState = mode.chapterState ?: event.breakPosition as? BreakPosition.InChapterPosition
            ) to events.toObservable()
        }
        is PlaybackEvent.EndEvent -> {
            // Playback times at the requested seek target, anchored to the event's wall clock.
            val playbackTimes = object : PlaybackTimes {
                // SEEK_STOP and SKIP report the requested target rather than where the end event
                // landed. The timestamp converts the target stream position using the end event's
                // timestamp and stream position as the anchor, while both durations come from the
                // end event.
                override val timestamp = mode.seekRequest.streamPosition.toPdtMillis(
                    PdtAnchor(
                        pdt = PdtValue(event.time.timestamp),
                        streamPosition = event.time.streamPosition
                    )
                ).toMillis()
                override val contentPosition = mode.seekRequest.contentPosition
                override val streamPosition = mode.seekRequest.streamPosition
                override val streamDuration = event.time.streamDuration
                override val contentDuration = event.time.contentDuration
            }
            val stopSeekEvent = mapper.toPlayerEvent(
                action = PlaybackAction.SEEK_STOP,
                event = event,
                streamTime = playbackTimes,
                isPaused = true
            )
            val chapterState = mode.chapterState
            // A skip is reported when the seek left a known chapter and ended outside any chapter
            // or in a different one. For example, going from chapter 2 to chapter 3 emits
            // SEEK_STOP then SKIP and completes. Landing back in chapter 2 emits only SEEK_STOP
            // and moves to PlayingState.
            if (chapterState != null &&
                (
                    event.breakPosition !is BreakPosition.InChapterPosition ||
                        chapterState.chapterIndex !=
                        (event.breakPosition as BreakPosition.InChapterPosition).chapterIndex
                    )
            ) {
                val events = mutableListOf<ModuleEvent>(
                    stopSeekEvent,
                    mapper.toChapterEvent(
                        action = ChapterAction.SKIP,
                        event = event,
                        streamTime = playbackTimes,
                        chapterState = chapterState
                    )
                )
                // A seek that began unpaused also emits an unpaused PAUSE_STOP after SKIP.
                if (!mode.seekingWhilePaused) {
                    events.add(
                        mapper.toPlayerEvent(
                            action = PlaybackAction.PAUSE_STOP,
                            event = event,
                            streamTime = playbackTimes,
                            isPaused = false
                        )
                    )
                }
                SeekState.CompletedState to events.toObservable()
            } else SeekState.PlayingState to stopSeekEvent.toObservable()
        }
        is PlaybackEvent.SeekRequestEvent -> mode.copy(seekRequest = event) to Observable.empty()
        is PlaybackEvent.BufferStopEvent -> {
            // BUFFER_STOP is emitted only for seeks that began during StartedState, and either way
            // the mode stays Seeking. A further seek request, matched above, only replaces the
            // stored target.
            val events = if (mode.seekingWhileBuffering) {
                mapper.toPlayerEvent(
                    action = PlaybackAction.BUFFER_STOP,
                    event = event,
                    streamTime = event.time,
                    isPaused = true
                ).toObservable()
            } else Observable.empty()
            mode to events
        }
        else -> mode to Observable.empty()
    }
}

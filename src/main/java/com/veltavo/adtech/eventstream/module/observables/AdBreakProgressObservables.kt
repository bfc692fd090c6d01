/*
 * Derives ad-break output events from a stream of player and ad events. A scan folds each input
 * event into an AdState, paired with the output events that transition emits, and those outputs
 * are concatenated in order. The same state sequence feeds a timer-driven PROGRESS heartbeat,
 * which starts with the first timed ad event and reports the latest state and ad source. Both
 * parts end when the state reaches Stopped. The transitions form a small state machine keyed on
 * the current AdState, and a StreamStartEvent inside an ad break forces Stopped from any state.
 */
package com.veltavo.adtech.eventstream.module.observables

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.Maybe
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.extensions.interval2
import com.veltavo.adtech.common.extensions.toObservable
import com.veltavo.adtech.common.extensions.withLatestSecond
import com.veltavo.adtech.common.toMaybe
import com.veltavo.adtech.core.modules.events.AdBreakEvent.AdPodEndedEvent
import com.veltavo.adtech.core.modules.events.AdBreakEvent.AdPodStartedEvent
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.AdEvent.AdEndedEvent
import com.veltavo.adtech.core.modules.events.AdEvent.AdStartedEvent
import com.veltavo.adtech.core.modules.events.AdEvent2
import com.veltavo.adtech.core.modules.events.AdEventSource
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.BreakAwareStreamEvent
import com.veltavo.adtech.core.modules.events.BreakPosition.InAdPosition
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent.BufferStartEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent.BufferStopEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent.InitialEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent.PauseEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent.StreamStartEvent
import com.veltavo.adtech.core.modules.events.StreamTimedEvent
import com.veltavo.adtech.eventstream.models.AdBreakEvent.AdBreakAction
import com.veltavo.adtech.eventstream.models.AdEvent.AdAction
import com.veltavo.adtech.eventstream.module.EventStreamModule.ModuleEvent
import com.veltavo.adtech.eventstream.module.helpers.StreamEventMapper
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.Observables

/**
 * This is the scan seed and is emitted before any input. The empty Observable keeps concatMap from
 * producing output for it.
 */
private val initialModeState: Pair<AdState, Observable<out ModuleEvent>> = AdState.Idle to Observable.empty()

internal fun progressEvents(
    inputEvents: Observable<BaseEvent>,
    progressHeartbeatStep: Duration,
    mapper: StreamEventMapper,
    schedulerProvider: SchedulerProvider,
): Observable<ModuleEvent> {
    // The takeUntil predicate lets the Stopped item itself through before disposing upstream. As a
    // result, the STOP or COMPLETE event produced by the transition into Stopped is still emitted.
    val modesToOutputEvents =
        inputEvents
            .scan(initialModeState) { (modeState, _), event ->
                transitionMode(mapper, modeState to event)
            }
            .takeUntil { (modeState, _) -> isModeFinished(modeState) }

    // Each use of modesToOutputEvents runs its own scan over inputEvents, since nothing is shared.
    // The heartbeat therefore reads states from a separate subscription that starts again at Idle.
    val modes = modesToOutputEvents.map { (mode, _) -> mode }
    val heartbeatEvents =
        heartbeatProgressEvents(inputEvents, modes, progressHeartbeatStep, mapper, schedulerProvider)

    // concatMap keeps each transition's events in emission order, one transition after another.
    // This works because every inner Observable built below is finite.
    return modesToOutputEvents
        .concatMap { (_, events) -> events }
        .mergeWith(heartbeatEvents)
}

private fun transitionMode(
    mapper: StreamEventMapper,
    modeEvent: Pair<AdState, BaseEvent>,
): Pair<AdState, Observable<out ModuleEvent>> {
    val (modeState, event) = modeEvent
    return nextModeState(modeState, event, mapper)
}

/**
 * Stopped is the only terminal state.
 */
private fun isModeFinished(modeState: AdState) = modeState == AdState.Stopped

/**
 * The heartbeat waits for the first timed ad event, then ticks on the computation scheduler until
 * a Stopped state appears.
 */
private fun heartbeatProgressEvents(
    inputEvents: Observable<BaseEvent>,
    adBreakModeObservable: Observable<AdState>,
    heartbeatStep: Duration,
    mapper: StreamEventMapper,
    schedulerProvider: SchedulerProvider,
): Observable<ModuleEvent> {
    val optionalResults = inputEvents
        .filter(::isProgressCandidate)
        .map(::toOptionalResult)

    val adStateObservable = optionalResults
        .ofType(Maybe.Some::class.java)
        .map(OptionalValueUnwrapper)

    // take(1) starts the heartbeat only once. Later candidates reach it only through the
    // adStateObservable given to heartbeatWithAdState.
    return adStateObservable
        .take(1)
        .flatMap {
            heartbeatWithAdState(heartbeatStep, schedulerProvider, adBreakModeObservable, adStateObservable, it)
        }
        .takeUntil(adBreakModeObservable.ofType(AdState.Stopped::class.java))
        .map { toProgressEvent(mapper, it) }
}

/**
 * An event must be both timed and an ad event, because toProgressEvent casts it to both types.
 */
private fun isProgressCandidate(it: BaseEvent) =
    it is StreamTimedEvent && it is AdEvent2

/**
 * An AdEvent serves as its own source and is checked first. A break-aware event qualifies only if
 * its breakPosition is an AdEventSource, and anything else becomes null and is filtered out.
 */
private fun toOptionalResult(it: BaseEvent): Maybe<Pair<BaseEvent, AdEventSource>> =
    when (it) {
        is AdEvent -> it to it
        is BreakAwareStreamEvent ->
            (it.breakPosition as? AdEventSource)?.let { source -> it to source }
        else -> null
    }.toMaybe()

/**
 * startWith(0L) makes the first tick fire immediately instead of after one step. startWith(it)
 * seeds the freshly subscribed adStateObservable with the candidate already consumed by take(1),
 * so combineLatest has both values at once, because the mode scan emits its Idle seed on
 * subscription.
 */
private fun heartbeatWithAdState(
    heartbeatStep: Duration,
    schedulerProvider: SchedulerProvider,
    adBreakModeObservable: Observable<AdState>,
    adStateObservable: Observable<Pair<BaseEvent, AdEventSource>>,
    it: Pair<BaseEvent, AdEventSource>,
) = heartbeatStep.interval2(schedulerProvider.computation())
    .startWith(0L)
    .withLatestSecond(Observables.combineLatest(adBreakModeObservable, adStateObservable.startWith(it)))

/**
 * The final flag is false only while the mode is Error. For example, the mode Playing gives true.
 */
private fun toProgressEvent(
    mapper: StreamEventMapper,
    it: Pair<AdState, Pair<BaseEvent, AdEventSource>>,
): ModuleEvent {
    val (mode, modeEvents) = it
    val (event, source) = modeEvents
    return mapper.toPlaybackAdEvent(
        AdAction.PROGRESS,
        event as AdEvent2,
        (event as StreamTimedEvent).time,
        source,
        mode !is AdState.Error,
    )
}

@Suppress("LongMethod", "ComplexMethod", "ReturnCount")
private fun nextModeState(
    mode: AdState,
    event: BaseEvent,
    mapper: StreamEventMapper,
): Pair<AdState, Observable<out ModuleEvent>> {
    // This check runs before the mode dispatch, so a StreamStartEvent in an ad position yields
    // STOP and Stopped from any state. The flag follows the same Error rule as toProgressEvent.
    if (event is StreamStartEvent && event.breakPosition is InAdPosition) {
        return AdState.Stopped to
            mapper.toPlaybackAdEvent(
                AdAction.STOP, event as AdEvent2, event.time, event.breakPosition as AdEventSource,
                mode !is AdState.Error,
            ).toObservable()
    }
    // Each mode has one handler: Idle to startState, Playing to bufferState, Buffering to
    // pauseState, and Error to completeState.
    return when (mode) {
        AdState.Idle -> startState(event, mapper)
        is AdState.Playing -> bufferState(event, mapper)
        is AdState.Buffering -> pauseState(event, mapper)
        is AdState.Error -> completeState(event, mapper)
        // Stopped absorbs every further event without output.
        AdState.Stopped -> AdState.Stopped to Observable.empty()
    }
}

/**
 * This runs in mode Playing, which completeState enters on BufferStartEvent. A BufferStopEvent
 * inside an ad moves to Buffering with BUFFER_STOP, and everything else keeps Playing silently.
 */
private fun bufferState(event: BaseEvent, mapper: StreamEventMapper): Pair<AdState, Observable<out ModuleEvent>> {
    return if (event is BufferStopEvent && event.breakPosition is InAdPosition) {
        AdState.Buffering to
            mapper.toPlaybackAdEvent(
                AdAction.BUFFER_STOP, event as AdEvent2, event.time, event.breakPosition as AdEventSource, true,
            ).toObservable()
    } else {
        AdState.Playing to Observable.empty()
    }
}

/**
 * This runs in mode Buffering. An InitialEvent inside an ad returns to Error, emitting PAUSE_STOP
 * then RESUME, both flagged false; any other event leaves the state unchanged.
 */
private fun pauseState(event: BaseEvent, mapper: StreamEventMapper): Pair<AdState, Observable<out ModuleEvent>> {
    return if (event is InitialEvent && event.breakPosition is InAdPosition) {
        AdState.Error to Observable.just(
            mapper.toPlaybackAdEvent(
                AdAction.PAUSE_STOP, event as AdEvent2, event.time, event.breakPosition as AdEventSource, false,
            ),
            mapper.toPlaybackAdEvent(
                AdAction.RESUME, event as AdEvent2, event.time, event.breakPosition as AdEventSource, false,
            ),
        )
    } else {
        AdState.Buffering to Observable.empty()
    }
}

/**
 * This runs in mode Idle and decides whether an ad break has begun. Each branch that enters the
 * break moves to the Error state, from which completeState handles later events.
 */
@Suppress("LongMethod")
private fun startState(event: BaseEvent, mapper: StreamEventMapper): Pair<AdState, Observable<out ModuleEvent>> {
    return when {
        // A pod start emits only the break START.
        event is AdPodStartedEvent ->
            AdState.Error to
                mapper.toAdBreakEndEvent(AdBreakAction.START, event).toObservable()
        // An InitialEvent inside an ad emits the break start, then the ad START.
        event is InitialEvent && event.breakPosition is InAdPosition -> {
            AdState.Error to Observable.just(
                mapper.toAdBreakStartFromState(event, event.breakPosition as AdEventSource),
                mapper.toPlaybackAdEvent(
                    AdAction.START, event as AdEvent2, event.time, event.breakPosition as AdEventSource,
                ),
            )
        }
        // This branch covers playback joined mid-break, where the break offset is strictly before
        // the current position. For example, an offset of 30 with a position of 42 matches. With
        // both at 30 the event falls through and the state stays Idle.
        event is PlaybackEvent &&
            event is BreakAwareStreamEvent &&
            event.breakPosition is InAdPosition &&
            (event.breakPosition as InAdPosition).adBreak.timeOffset < event.time.streamPosition -> {
            val breakPosition = event.breakPosition as InAdPosition
            // The same event is also run through completeState, which picks the next state and
            // appends its outputs. For example, a PauseEvent gives Buffering, and PAUSE_START
            // follows the two start events.
            val (nextState, nextEvent) = completeState(event, mapper)
            nextState to Observable.just(
                mapper.toAdBreakStartFromState(event as PlaybackEvent, breakPosition),
                mapper.toPlaybackAdEvent(
                    AdAction.START,
                    event as AdEvent2,
                    (event as PlaybackEvent).time,
                    breakPosition,
                ),
            ).concatWith(nextEvent)
        }
        else -> {
            AdState.Idle to Observable.empty()
        }
    }
}

/**
 * This runs in mode Error, which is the active in-break state. Playback events change the state
 * only when they carry an InAdPosition.
 */
@Suppress("LongMethod")
private fun completeState(event: BaseEvent, mapper: StreamEventMapper): Pair<AdState, Observable<out ModuleEvent>> {
    return when {
        event is PlaybackEvent -> {
            // A non-break-aware event, or one outside an ad, gives null here and leaves the state
            // at Error with no output.
            val breakPosition = (event as? BreakAwareStreamEvent)?.breakPosition as? InAdPosition
            when {
                breakPosition == null -> AdState.Error to Observable.empty()
                event is PauseEvent ->
                    AdState.Buffering to
                        mapper.toPlaybackAdEvent(
                            AdAction.PAUSE_START, event as AdEvent2, event.time, breakPosition, true,
                        ).toObservable()
                // BUFFER_START, flagged false, is followed by PAUSE_START, flagged true, and the
                // state moves to Playing.
                event is BufferStartEvent ->
                    AdState.Playing to Observable.just(
                        mapper.toPlaybackAdEvent(
                            AdAction.BUFFER_START, event as AdEvent2, event.time, breakPosition, false,
                        ),
                        mapper.toPlaybackAdEvent(
                            AdAction.PAUSE_START, event as AdEvent2, event.time, breakPosition, true,
                        ),
                    )

                else -> AdState.Error to Observable.empty()
            }
        }
        // The pod end moves to Stopped, which ends both the transition output and the heartbeat.
        event is AdPodEndedEvent ->
            AdState.Stopped to
                mapper.toAdBreakEndEvent(AdBreakAction.COMPLETE, event).toObservable()
        // Individual ad starts and ends emit their own events but keep the state at Error.
        event is AdStartedEvent ->
            AdState.Error to
                mapper.fromAdEvent(AdAction.START, event).toObservable()
        event is AdEndedEvent ->
            AdState.Error to
                mapper.fromAdEvent(AdAction.COMPLETE, event).toObservable()
        else -> AdState.Error to Observable.empty()
    }
}

/**
 * The unchecked cast holds because every Some reaching this point was built by toOptionalResult.
 */
@Suppress("UNCHECKED_CAST")
private object OptionalValueUnwrapper : Function<Maybe.Some<*>, Pair<BaseEvent, AdEventSource>> {
    override fun apply(it: Maybe.Some<*>) =
        it.value as Pair<BaseEvent, AdEventSource>
}

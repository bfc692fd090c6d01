package com.veltavo.adtech.core.coordinator.helpers

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.extensions.timer2
import com.veltavo.adtech.core.coordinator.helpers.PlayheadEventFactory.createEvent
import com.veltavo.adtech.core.coordinator.helpers.TimelineEntryMapper.mapEntry
import com.veltavo.adtech.core.coordinator.helpers.TimelineEntryMapper.mapRelativeEntry
import com.veltavo.adtech.core.coordinator.events.AdEvent
import com.veltavo.adtech.core.coordinator.events.PauseAdEvent
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.CoordinatorEventData
import io.reactivex.Observable
import io.reactivex.rxkotlin.toObservable

/**
 * Function converting initial entries and stream positions to events that will be emitted.
 */
internal fun createEventStream(
    state: BrainState,
    coordinatorEventData: CoordinatorEventData,
    timelineLeeway: Duration,
    schedulerProvider: SchedulerProvider = SchedulerProvider.default()
): Observable<BaseEvent> {

    // Create the initial set of non context-dependent events
    val relativeEvents = state.adTriggerTimes.mapNotNull {
        // Entries that map to null are dropped without producing any event.
        mapRelativeEntry(it, state, coordinatorEventData)
    }
    // Get the events which have already happened, these can be emitted in the input order
    val preEvents = relativeEvents.takeWhile {
        // takeWhile and the matching dropWhile below split the list at the first event not yet
        // due, so relativeEvents must be ordered by trigger time; an earlier entry placed after a
        // later one would land in nextEvents.
        it.triggerTime < state.streamPosition
    }.map { it as BaseEvent }

    // Create the contextual events, we do not know their absolute position yet but we can check if they have already happened
    val contextualEvents = state.upcoming.mapNotNull {
        mapEntry(it, state, coordinatorEventData) as? BaseEvent
    }

    // Find the events that are going to happen
    val nextEvents = relativeEvents.dropWhile {
        it.triggerTime < state.streamPosition
    }

    // Create a Map containing the duration from the current streamPosition, brought forward by the leeway
    // and never negative, to a list of events to emit at that duration
    val futureEventListMap = nextEvents
        .groupBy { (it.time.streamPosition.durationSince(state.streamPosition) - timelineLeeway).coerceAtLeast(Duration(0L)) }

    // An empty futureEventListMap leaves this empty observable, so only the earlier events are
    // emitted.
    val initialStreamState: Pair<Duration, Observable<BaseEvent>> =
        Duration(0L) to Observable.empty() // Offset, with an empty observable

    // Each group waits for the time since the previous group before emitting its events
    val futureEventStreams = futureEventListMap.entries
        .sortedBy { it.key }
        .fold(initialStreamState) { (previousOffset, mainStream), (offset, events) ->
            val newStream = (offset - previousOffset).timer2(schedulerProvider.computation())
                .flatMap {
                    // Emit all of the corresponding events as a stream - these should ALL have the same position
                    // and therefore in theory should ALL occur at the correct wall-clock time.
                    events.sortedBy { it.triggerTime }.map { it as BaseEvent }.toObservable()
                }

            // concatWith subscribes to each timer only after the previous stream completes, which
            // keeps the waits relative and the groups in order.
            offset to mainStream.concatWith(newStream)
        }.second

    // A null result from any factory becomes an empty observable, so no current event is emitted.
    val currentEvent =
        when (val event = state.playerEvent) {
            is AdEvent -> createAdStateEvent(event, state, coordinatorEventData)
            is PauseAdEvent -> createAdBreakEvent(
                event,
                coordinatorEventData,
                state,
                state.timelineState.timelineInfo
            )
            else -> createEvent(state.playerEvent, state, state.timelineState, coordinatorEventData)
        }?.let { Observable.just(it) } ?: Observable.empty()

    // Emit the pre-events first, then the contextual events, then the current event and finally the future events
    return preEvents.toObservable()
        .concatWith(contextualEvents.toObservable())
        .concatWith(currentEvent)
        .concatWith(futureEventStreams)
}

/*
 * Merges brain states with module notices that an empty ad break could have played, keeping the
 * newest notice in a scan until the next Play state, which then gets that break's timeline entries
 * put ahead of its ad trigger times. Only brain states are emitted. A notice on its own emits
 * nothing new, because distinctUntilChanged drops the repeated state.
 */
package com.veltavo.adtech.core.coordinator.observables

import com.veltavo.adtech.adskip.SkipEvent
import com.veltavo.adtech.core.coordinator.helpers.BrainState
import com.veltavo.adtech.core.coordinator.helpers.BrainStateFactory
import com.veltavo.adtech.core.coordinator.events.PlayerEvent
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import io.reactivex.Observable
import kotlin.Pair

/**
 * Scan seed with no pending notice; skip(1) later drops the emission of this seed.
 */
private val initialEmptyBreakPair: EmptyBreakObservablePair = null to BrainStateFactory.initial()

/**
 * Create an ad skipping stream from the brain state and module output streams
 * Merge both two streams with rxJava
 * @return observable containing [BrainState]
 */
internal fun createAdSkipStateStream(
    brainStateObservable: Observable<BrainState>,
    moduleOutputEvents: Observable<Any>
): Observable<BrainState> {
    val emptyAdBreakEvents = moduleOutputEvents.ofType(SkipEvent.EmptyAdBreakCouldHavePlayed::class.java)
    return Observable.merge(emptyAdBreakEvents, brainStateObservable)
        .scan(initialEmptyBreakPair) { acc, event ->
            when (event) {
                is SkipEvent.EmptyAdBreakCouldHavePlayed -> acc.copy(first = event)
                is BrainState -> {
                    // Only a Play state uses up the pending notice, while a second notice arriving
                    // before Play replaces the first.
                    if (event.playerEvent is PlayerEvent.Play) {
                        acc.copy(
                            first = null,
                            second = acc.first?.let { mergeEmptyBreakEvents(it, event) } ?: event
                        )
                    } else {
                        acc.copy(second = event)
                    }
                }
                else -> acc
            }
        }
        .skip(1)
        .map { it.second }
        .distinctUntilChanged()
}

private fun mergeEmptyBreakEvents(
    emptyBreak: SkipEvent.EmptyAdBreakCouldHavePlayed,
    brainState: BrainState
): BrainState {
    // If no ad break entry carries the notice's index, the state passes on with its trigger times
    // unchanged.
    val locationEvents = brainState.timelineState.entries.filter {
        it is TimelineEntry.AdBreakEntry && it.adBreakIndex == emptyBreak.adBreakIndex
    }
    return brainState.copy(
        adTriggerTimes = locationEvents + brainState.adTriggerTimes
    )
}

private typealias EmptyBreakObservablePair = Pair<SkipEvent.EmptyAdBreakCouldHavePlayed?, BrainState>

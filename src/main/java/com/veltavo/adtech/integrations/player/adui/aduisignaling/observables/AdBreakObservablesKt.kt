/*
 * Turns one shared stream of player events into ad-break UI signals. trackAdBreaks picks the
 * breaks to show, and each new break opens a window over the same events. That window closes when
 * hiddenStateStream first reports the UI hidden for that break. Each window becomes
 * AdBreakStarted, then the outputs from toBreakOutputs, then AdBreakEnded when the window
 * completes.
 */
package com.veltavo.adtech.integrations.player.adui.aduisignaling.observables

import com.veltavo.adtech.common.Maybe
import com.veltavo.adtech.common.extensions.toObservable
import com.veltavo.adtech.common.extensions.withLatestPaired
import com.veltavo.adtech.common.toMaybe
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.hasDuration
import com.veltavo.adtech.core.modules.events.AdBreakEvent
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.BreakAwareStreamEvent
import com.veltavo.adtech.core.modules.events.BreakPosition
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.integrations.player.adui.aduisignaling.AdUiSignalingModuleOutputEvent
import com.veltavo.adtech.integrations.player.adui.aduisignaling.helpers.toAdBreakInfo
import com.veltavo.adtech.integrations.player.adui.aduisignaling.helpers.toAdBreakState
import io.reactivex.Observable

/**
 * Emits only on a change into hidden, so the first true closes the window, and
 * distinctUntilChanged drops repeated trues.
 */
private fun Observable<BaseEvent>.hiddenStateStream(adBreak: AdBreak): Observable<Boolean> =
    this.map { isHiddenForEvent(adBreak, it) }
        .distinctUntilChanged()
        .filter { it }

// The break UI is hidden once the pod ends or the stream plays past the break outside of an ad.
private fun isHiddenForEvent(adBreak: AdBreak, event: BaseEvent): Boolean {
    return when {
        event is AdBreakEvent.AdPodEndedEvent -> true
        // Example: with a timeOffset of 30, a position of 31 outside an ad gives hidden, while a
        // position of 30 or any InAdPosition keeps the UI shown.
        event is BreakAwareStreamEvent ->
            !(event.breakPosition is BreakPosition.InAdPosition || event.time.streamPosition <= adBreak.timeOffset)
        else -> false
    }
}

// Emits ad breaks that start with a duration, or that playback is inside of while playing.
private fun Observable<BaseEvent>.trackAdBreaks(): Observable<AdBreak> =
    this.scan<Pair<Boolean, Maybe<AdBreak>>>(false to Maybe.None) { (isSeeking: Boolean, _: Maybe<AdBreak>), event: BaseEvent ->
        val updatedIsSeeking = when (event) {
            is PlaybackEvent.PauseEvent, is PlaybackEvent.SeekEvent, is PlaybackEvent.StreamStartEvent -> false
            is PlaybackEvent.InitialEvent -> true
            else -> isSeeking
        }

        // Uses the flag as already updated by this event, so a BreakAwareStreamEvent counts only
        // after an InitialEvent and before any pause, seek or stream start.
        val maybeAdBreak = when {
            event is AdBreakEvent.AdPodStartedEvent && event.adBreak.hasDuration() -> event.adBreak
            updatedIsSeeking && event is BreakAwareStreamEvent -> (event.breakPosition as? BreakPosition.InAdPosition)?.adBreak
            else -> null
        }
        // The scan also emits its seed (false, None) first. ofType(Maybe.Some) drops it along with
        // every null result, and distinctUntilChanged stops a repeat of the same break from
        // opening another window.
        updatedIsSeeking to maybeAdBreak.toMaybe()
    }
        .map { (_: Boolean, breaks: Maybe<AdBreak>) -> breaks }
        .ofType(Maybe.Some::class.java)
        .map(AdBreakValueMapper)
        .distinctUntilChanged()

internal fun Observable<BaseEvent>.adBreakOutputs(): Observable<AdUiSignalingModuleOutputEvent> {
    // One upstream subscription feeds the break tracker, the window source and every per-window
    // hidden stream.
    val sharedInput = share()
    val sharedAdBreakRx = sharedInput.trackAdBreaks().share()

    return sharedInput.window(sharedAdBreakRx) {
        sharedInput.hiddenStateStream(it)
    }
        .withLatestPaired(sharedAdBreakRx).switchMap { (events, adBreak) ->
            val adBreakPayload = adBreak.toAdBreakInfo()
            // switchMap drops the previous window's stream when the next one arrives, so
            // AdBreakEnded follows only a window that closes before the next break opens.
            events.toBreakOutputs()
                .startWith(AdUiSignalingModuleOutputEvent.AdBreakStarted(adBreakPayload))
                .concatWith(AdUiSignalingModuleOutputEvent.AdBreakEnded(adBreakPayload).toObservable())
        }
}

/**
 * AdUiCompleted is emitted only for an InitialEvent after a pause in this window. For example,
 * Pause then Initial gives AdUiSkipped then AdUiCompleted, while Initial alone gives nothing.
 */
private fun Observable<BaseEvent>.toBreakOutputs(): Observable<AdUiSignalingModuleOutputEvent> =
    this.scan<Pair<Boolean, AdUiSignalingModuleOutputEvent?>>(false to null) { (isSeeking, _), event: BaseEvent ->
        val output: AdUiSignalingModuleOutputEvent? = when (event) {
            is AdEvent.AdStartedEvent -> AdUiSignalingModuleOutputEvent.AdStarted(event.toAdBreakState())
            is AdEvent.AdEndedEvent -> AdUiSignalingModuleOutputEvent.AdEnded(event.toAdBreakState())
            is PlaybackEvent.PauseEvent -> AdUiSignalingModuleOutputEvent.AdUiSkipped
            is PlaybackEvent.InitialEvent -> if (isSeeking) AdUiSignalingModuleOutputEvent.AdUiCompleted else null
            else -> null
        }
        val newSeekingState = when (event) {
            is PlaybackEvent.PauseEvent -> true
            is PlaybackEvent.InitialEvent -> false
            else -> isSeeking
        }
        // The output uses the flag from before this event, and the filter below removes the seed
        // (false, null) and every null output.
        newSeekingState to output
    }
        .filter { it.second != null }
        .map { it.second!! }

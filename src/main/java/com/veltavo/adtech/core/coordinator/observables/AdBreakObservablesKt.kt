package com.veltavo.adtech.core.coordinator.observables

import com.veltavo.adtech.common.Maybe
import com.veltavo.adtech.common.toMaybe
import com.veltavo.adtech.core.coordinator.events.PlayerEvent
import com.veltavo.adtech.core.coordinator.helpers.BrainState
import com.veltavo.adtech.core.modules.events.AdBreakEvent
import com.veltavo.adtech.core.modules.events.AdBreakEventData
import com.veltavo.adtech.core.modules.events.BreakPosition
import com.veltavo.adtech.core.modules.events.CoordinatorEventData
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.StreamEventData
import io.reactivex.Observable

/**
 * Reduce the rxJava chain with the fun that build the ad break events
 * Take the scanned observable parameter and turn it into an ad break event
 * @return observable of ad break events as module input events
 */
internal fun buildAdBreakEvents(
    playerEvents: Observable<BrainState>,
    coordinatorEventData: CoordinatorEventData
): Observable<BaseEvent> =
    playerEvents.filter { it.playerEvent !is PlayerEvent.Seeking }
        .distinctUntilChanged { streamState1, streamState2 ->
            val playerEvent = streamState2.playerEvent
            // A Seeked event always passes so the will-start event can fire again after a seek;
            // otherwise a state is dropped while the upcoming ad break stays the same, so each
            // break is announced once.
            playerEvent !is PlayerEvent.Seeked && streamState1.upcomingAdBreakStartState?.adBreak == streamState2.upcomingAdBreakStartState?.adBreak
        }
        .map {
            // States inside an ad break or with no upcoming break map to None and are dropped by
            // the ofType filter below.
            toAdBreakEvent(
                coordinatorEventData,
                it
            )
        }
        .ofType(Maybe.Some::class.java)
        .map { it.value as BaseEvent }


/**
 * Transform stream brain state from player adapter into a given coordinator ad break event
 */
private fun toAdBreakEvent(
    coordinatorEventData: CoordinatorEventData,
    streamState: BrainState
): Maybe<BaseEvent> {
    val initialResult: BaseEvent? =
        streamState.upcomingAdBreakStartState?.let { adBreakStartState ->
            if (streamState.timelineContext is BreakPosition.InAdPosition) {
                // Already inside a break, so no will-start event is sent for it.
                null
            } else {
                val streamEventData = StreamEventData(
                    streamState,
                    streamState.streamPosition
                )
                // The ad count is the size of the break's linear ads list, so a break with no
                // linear ads reports zero.
                val adBreakEventData = AdBreakEventData(
                    coordinatorEventData,
                    adBreakStartState.adBreak,
                    adBreakStartState.adBreak.linearAds.size,
                    adBreakStartState.adBreakIndex,
                    adBreakStartState.adBreak.duration
                )
                AdBreakEvent.AdBreakWillStartEvent(
                    adBreakEventData,
                    streamEventData
                )
            }
        }

    return initialResult.toMaybe()
}

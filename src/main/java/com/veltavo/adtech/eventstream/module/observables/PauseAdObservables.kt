/*
 * Emits pause-ad START when a pause ad is shown, and STOP with the time elapsed since the most
 * recent show when it is hidden. Shown events are shared between the START outputs and a timestamp
 * stream read through getTimestamp, which can be replaced for deterministic timing. Each hidden
 * event is paired with the latest shown timestamp.
 */
package com.veltavo.adtech.eventstream.module.observables

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.extensions.withLatestPaired
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.PauseAdEvent.PauseAdHidden
import com.veltavo.adtech.core.modules.events.PauseAdEvent.PauseAdShown
import com.veltavo.adtech.eventstream.models.AdEvent.AdAction
import com.veltavo.adtech.eventstream.module.EventStreamModule.ModuleEvent
import com.veltavo.adtech.eventstream.module.helpers.PauseAdEventFactory
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

fun pauseAdProgressEvents(
    inputEvents: Observable<BaseEvent>,
    mapper: PauseAdEventFactory,
    getTimestamp: () -> Long = CurrentTimeMillisSupplier,
): Observable<ModuleEvent> {
    // Sharing lets both ofType branches use a single upstream subscription.
    val sharedInput = inputEvents.share()

    // This is shared again because both the timestamp stream and the START outputs subscribe to
    // it.
    val pauseAdShownEvents = sharedInput.ofType(PauseAdShown::class.java).share()

    val pauseAdShownTimestamps = pauseAdShownEvents
        .map {
            getTimestamp()
        }

    val pauseAdShownOutputs = pauseAdShownEvents
        .map {
            mapper.createPauseAdEvent(it, AdAction.START, Duration(0))
        }

    val pauseAdHiddenEvents = sharedInput.ofType(PauseAdHidden::class.java)

    val pauseAdHiddenOutputs = pauseAdHiddenEvents
        .withLatestPaired(pauseAdShownTimestamps)
        .map { (pauseAdHiddenEvent, pauseAdShownTimestamp) ->
            val now = getTimestamp()
            // For example, a show at 1000 and a hide at 4500 give a duration of 3500 milliseconds.
            val millisSinceAdsShown = now - pauseAdShownTimestamp
            mapper.createPauseAdEvent(
                pauseAdHiddenEvent,
                AdAction.STOP,
                Duration(millisSinceAdsShown, TimeUnit.MILLISECONDS),
            )
        }

    return Observable.merge(pauseAdShownOutputs, pauseAdHiddenOutputs)
}

/**
 * The default clock reads wall-clock time in milliseconds.
 */
private object CurrentTimeMillisSupplier : () -> Long {
    override fun invoke() = System.currentTimeMillis()
}

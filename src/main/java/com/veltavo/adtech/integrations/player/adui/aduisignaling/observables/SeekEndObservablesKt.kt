/*
 * Turns module LiveEvent outputs into UI visibility signals. A live event gives AdUiHidden at
 * once, while any other waits for the next playback EndEvent and then gives AdUiVisible.
 */
package com.veltavo.adtech.integrations.player.adui.aduisignaling.observables

import com.veltavo.adtech.common.extensions.toObservable
import com.veltavo.adtech.core.modules.events.LiveEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.integrations.player.adui.aduisignaling.AdUiSignalingModuleOutputEvent
import io.reactivex.Observable
import io.reactivex.ObservableSource

internal fun mergeSeekEndEvents(
    coordinatorEvents: Observable<BaseEvent>,
    moduleOutputEvents: Observable<Any>
): Observable<AdUiSignalingModuleOutputEvent> {
    // autoConnect subscribes upstream only when the first waiting event subscribes, so EndEvents
    // before that are missed, and all later waits share that one subscription.
    val sharedSeekEndEvents = coordinatorEvents.ofType(PlaybackEvent.EndEvent::class.java).publish().autoConnect()
    return moduleOutputEvents
        .ofType(LiveEvent::class.java)
        .flatMap { seekEndForEvent(sharedSeekEndEvents, it) }
}

private fun seekEndForEvent(
    sharedSeekEndEvents: Observable<PlaybackEvent.EndEvent>,
    event: LiveEvent
): ObservableSource<out AdUiSignalingModuleOutputEvent> =
    if (event.isLive) {
        AdUiSignalingModuleOutputEvent.AdUiHidden.toObservable()
    } else {
        // Because flatMap keeps every wait open, one EndEvent completes all pending waits at once.
        sharedSeekEndEvents.take(1).map { toSeekEndOutput(it) }
    }

private fun toSeekEndOutput(it: PlaybackEvent.EndEvent): AdUiSignalingModuleOutputEvent.AdUiVisible = AdUiSignalingModuleOutputEvent.AdUiVisible

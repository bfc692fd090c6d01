/*
 * Turns coordinator events into PAL output events through three branches: the first InitialEvent
 * gives one ResumedEvent, each AdClickEvent gives a PausedEvent, and the first SessionEvent or
 * StreamStartEvent gives one StoppedEvent.
 */
package com.veltavo.adtech.googlepal.module

import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.googlepal.module.GooglePalModule.GooglePalModuleOutputEvent
import io.reactivex.Observable

internal fun buildOutputEvents(events: Observable<BaseEvent>): Observable<GooglePalModuleOutputEvent> {
    // take(1) means later InitialEvents never resume again.
    val playStartOutputEvents = events.filter(::isLoadedInitEvent).take(1).map(::toStartedEvent)
    // No take here, so every click pauses, including clicks after the stop branch has fired.
    val pauseOutputEvents = events.filter(::isAdEvent).map(::toAdEvent)
    // Either a session event or a stream start event ends this branch after one StoppedEvent,
    // whichever arrives first.
    val stopOutputEvents = events.filter(::isPlaybackEndEvent).take(1).map(::toEndEvent)

    // The merged stream keeps the arrival order of the source, and it completes only after all
    // three branches complete.
    return Observable.merge(playStartOutputEvents, pauseOutputEvents, stopOutputEvents)
}

private fun isLoadedInitEvent(it: BaseEvent) = it is PlaybackEvent.InitialEvent
private fun toStartedEvent(it: BaseEvent) = GooglePalModuleOutputEvent.ResumedEvent
private fun isAdEvent(it: BaseEvent) = it is AdEvent.AdClickEvent
private fun toAdEvent(it: BaseEvent) = GooglePalModuleOutputEvent.PausedEvent
private fun isPlaybackEndEvent(it: BaseEvent) =
    it is PlaybackEvent.SessionEvent || it is PlaybackEvent.StreamStartEvent
private fun toEndEvent(it: BaseEvent) = GooglePalModuleOutputEvent.StoppedEvent

package com.veltavo.adtech.core.coordinator.observables

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.modules.events.BreakAwareStreamEvent
import com.veltavo.adtech.core.modules.events.BreakPosition
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import io.reactivex.Observable

/**
 * Observe and update the invoker with the content positions
 * Reduce the rxJava chain with the fun that scan the timelines events
 * Filter the playback events positions
 * Start with loaded metadata content playback times
 * @return observable containing [StreamPosition]
 */
internal fun observeContentPositions(
    coordinatorEvents: Observable<BaseEvent>,
    loadedMetadata: LoadedMetadata
): Observable<StreamPosition> =
    coordinatorEvents.skipWhile { it !is PlaybackEvent.InitialEvent }
        .ofType(BreakAwareStreamEvent::class.java)
        .scan { lastEvent: BreakAwareStreamEvent, e: BreakAwareStreamEvent ->
            mergeTimelineEvent(lastEvent, e)
        }
        .filter { it.breakPosition !is BreakPosition.InAdPosition }
        .map { it.time.contentPosition }
        .startWith(loadedMetadata.videoMetadata.startPosition)
        .distinctUntilChanged()

/**
 * After a seek, the seek event is kept through later events until an EndEvent, so the position
 * frozen at the seek is reported and the end event still gets through.
 */
private fun mergeTimelineEvent(
    lastEvent: BreakAwareStreamEvent,
    e: BreakAwareStreamEvent
): BreakAwareStreamEvent =
    if (lastEvent is PlaybackEvent.SeekEvent && e !is PlaybackEvent.EndEvent) lastEvent else e

/*
 * Turns AdSparx messages into events that carry playback context: each message is joined with the
 * coordinator's latest timeline and latest stream time, then converted by message kind. Errors
 * keep only the stream time, while data messages also get the timeline and the stream position
 * where their event start falls.
 */
package com.veltavo.adtech.adsparx.module

import com.veltavo.adtech.common.PdtAnchor
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import com.veltavo.adtech.core.modules.events.StreamTimedEvent
import io.reactivex.Observable

fun Observable<AdSparxMessage>.toEventStream(
    coordinatorApi: CoordinatorApi
): Observable<AdSparxEvent> {
    // withLatestFrom drops messages that arrive before any StreamTimedEvent has been seen; the
    // timeline source is seeded with an empty timeline, so it never holds messages back itself.
    return withLatestFrom(
        coordinatorApi.observeTimelineInfo().startWith(TimelineInfo.empty()),
        coordinatorApi.events().ofType(StreamTimedEvent::class.java)
            .map { it.extractStreamTime() }
    ) {
            rawEvent: AdSparxMessage,
            timelineInfo: TimelineInfo,
            streamTime: PlaybackTimes
        ->
        rawEvent.toAdSparxEvent(
            timelineInfo = timelineInfo,
            streamTime = streamTime
        )
    }
}

private fun StreamTimedEvent.extractStreamTime(): PlaybackTimes {
    return time
}

private fun AdSparxMessage.toAdSparxEvent(timelineInfo: TimelineInfo, streamTime: PlaybackTimes): AdSparxEvent {
    return when (this) {
        is AdSparxMessage.Error -> {
            AdSparxErrorEventWithContext(
                source = this,
                streamTime = streamTime
            )
        }

        is AdSparxMessage.MessageData -> {
            // The anchor pairs the current playback timestamp with the current stream position,
            // and toPosition uses it to turn eventStart into a stream position.
            val pdtAnchor = PdtAnchor(
                pdt = PdtValue(streamTime.timestamp),
                streamPosition = streamTime.streamPosition
            )

            val positionEventWillOccur = this.data.eventStart.toPosition(
                anchor = pdtAnchor
            )

            AdSparxMessageDataEventWithContext(
                source = this,
                streamTime = streamTime,
                positionEventWillOccur = positionEventWillOccur,
                timelineInfo = timelineInfo
            )
        }
    }
}

/*
 * Bundles a data message with the context it was mapped in: the playback times, the stream
 * position its event start converts to, and the timeline known at that moment. PlaybackTimes
 * members are delegated to streamTime, so the event itself can be passed as playback times, as
 * AdSparxModule does when building error events.
 */
package com.veltavo.adtech.adsparx.module

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.core.modules.events.PlaybackTimes

class AdSparxMessageDataEventWithContext(
    val source: AdSparxMessage.MessageData,
    val streamTime: PlaybackTimes,
    val positionEventWillOccur: StreamPosition,
    val timelineInfo: TimelineInfo
) : AdSparxEvent, PlaybackTimes by streamTime {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is AdSparxMessageDataEventWithContext) {
            return false
        }

        if (source != other.source) {
            return false
        }

        if (streamTime != other.streamTime) {
            return false
        }

        if (positionEventWillOccur != other.positionEventWillOccur) {
            return false
        }

        if (timelineInfo != other.timelineInfo) {
            return false
        }

        return true
    }

    /**
     * The hash combines all four fields that equals compares, so equal events hash alike.
     */
    override fun hashCode(): Int {
        return ((source.hashCode() * 31 + streamTime.hashCode()) * 31 + positionEventWillOccur.hashCode()) * 31 + timelineInfo.hashCode()
    }

    override fun toString(): String {
        return "AdSparxMessageDataEventWithContext(source=$source, streamTime=$streamTime, " +
            "positionEventWillOccur=$positionEventWillOccur, timelineInfo=$timelineInfo)"
    }
}

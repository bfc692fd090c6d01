/*
 * Wraps an AdSparx error message together with the playback times current when it was mapped, and
 * answers PlaybackTimes queries by delegating to those times.
 */
package com.veltavo.adtech.adsparx.module

import com.veltavo.adtech.core.modules.events.PlaybackTimes

class AdSparxErrorEventWithContext(
    val source: AdSparxMessage.Error,
    val streamTime: PlaybackTimes
) : AdSparxEvent, PlaybackTimes by streamTime {

    /**
     * Two events are equal only when both the error message and the playback times are equal, so
     * one error text seen at two stream times stays two events.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is AdSparxErrorEventWithContext) {
            return false
        }

        if (source != other.source) {
            return false
        }

        if (streamTime != other.streamTime) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        return source.hashCode() * 31 + streamTime.hashCode()
    }

    override fun toString(): String {
        return "AdSparxErrorEventWithContext(source=$source, streamTime=$streamTime)"
    }
}

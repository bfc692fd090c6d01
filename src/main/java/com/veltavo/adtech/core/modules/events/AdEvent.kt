/*
 * Models ad playback milestones (start, end, click, quartiles, interactive error) as a sealed
 * family of events. Every shared field is read through from two holders: an AdEventData for ad and
 * session identity, and a StreamEventData for trigger time and playback times. Each subclass adds
 * only a fixed name and a toString built by format, so building an event means assembling those
 * two holders first.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd

sealed class AdEvent : BaseEvent(), AdEvent2.ResolvedAdEvent, StreamTimedEvent {
    override val sessionId: String
        get() = data.sessionId
    override val adBreakIndex: Int
        get() = data.adBreakIndex
    override val playbackSession: PlaybackTransitionReason
        get() = data.playbackSession
    override val ad: LinearAd
        get() = data.ad
    override val adBreak: AdBreak
        get() = data.adBreak
    override val streamProviderSessionId: String
        get() = data.streamProviderSessionId
    override val streamType: StreamType
        get() = data.streamType
    override val videoId: String
        get() = data.videoId
    override val adIndexInBreak: Int
        get() = data.adIndexInBreak

    /**
     * Timing comes from the stream-side holder, while every other overridden field above comes
     * from data.
     */
    override val triggerTime: StreamPosition
        get() = streamEventData.triggerTime
    override val time: PlaybackTimes
        get() = streamEventData.time
    /**
     * Each subclass supplies this through its constructor, so the ad and session getters above
     * always match the AdEventData the event was built with.
     */
    abstract val data: AdEventData
    abstract val streamEventData: StreamEventData

    data class AdStartedEvent(
        override val data: AdEventData,
        override val streamEventData: StreamEventData
    ) : AdEvent() {
        /**
         * This is declared in the body rather than the constructor, so it is left out of the
         * generated data-class equals, hashCode and copy.
         */
        override val name: String = "ads-ad-started"

        override fun toString(): String = format(this)
    }

    data class AdEndedEvent(
        override val data: AdEventData,
        override val streamEventData: StreamEventData
    ) : AdEvent() {
        override val name: String = "ads-ad-ended"

        override fun toString(): String = format(this)
    }

    data class AdClickEvent(
        override val data: AdEventData,
        override val streamEventData: StreamEventData
    ) : AdEvent() {
        override val name: String = "ads-click"

        override fun toString(): String = format(this)
    }

    data class AdFirstQuartileEvent(
        override val data: AdEventData,
        override val streamEventData: StreamEventData
    ) : AdEvent() {
        override val name: String = "ads-firstquartile"

        override fun toString(): String = format(this)
    }

    data class AdMidpointEvent(
        override val data: AdEventData,
        override val streamEventData: StreamEventData
    ) : AdEvent() {
        override val name: String = "ads-midpoint"

        override fun toString(): String = format(this)
    }

    data class AdThirdQuartileEvent(
        override val data: AdEventData,
        override val streamEventData: StreamEventData
    ) : AdEvent() {
        override val name: String = "ads-thirdquartile"

        override fun toString(): String = format(this)
    }

    data class AdInteractiveErrorEvent(
        override val data: AdEventData,
        override val streamEventData: StreamEventData,
        val exception: Exception
    ) : AdEvent() {
        override val name: String = "ads-interactive-error"

        /**
         * If the exception has no message, Kotlin string templates print null here.
         */
        override fun toString(): String = "${format(this)} | Error: ${exception.message}"
    }
}

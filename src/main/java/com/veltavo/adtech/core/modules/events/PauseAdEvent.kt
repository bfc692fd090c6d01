/*
 * Pause-ad lifecycle events: shown, error and hidden. Each wraps a PauseAdEventData for the ad and
 * session identifiers and a StreamEventData for trigger position and playback times, forwarding
 * every interface property to one of them. PauseAdError also carries the exception that caused it
 * and adds its message to the text form.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.ads.PauseAd

/**
 * PauseAdEvent sealed class
 */
sealed class PauseAdEvent : BaseEvent(), AdEvent2.AdStartedEvent, StreamTimedEvent {

    data class PauseAdShown(
        val data: PauseAdEventData,
        val streamEventData: StreamEventData,
    ) : PauseAdEvent() {
        /**
         * Declared in the body, so it is not compared by the generated equals; the three
         * subclasses are told apart by type or by this string.
         */
        override val name = "pause-ad-shown"

        /** [StreamTimedEvent] */
        override val triggerTime: StreamPosition
            get() = streamEventData.triggerTime
        override val time: PlaybackTimes
            get() = streamEventData.time

        /**
         * Session identifiers and the ad come from PauseAdEventData, which itself reads the
         * identifiers from its CoordinatorEventData.
         */
        override val sessionId: String
            get() = data.sessionId
        override val playbackSession: PlaybackTransitionReason
            get() = data.playbackSession
        override val ad: PauseAd
            get() = data.ad
        override val streamProviderSessionId: String
            get() = data.streamProviderSessionId
        override val streamType: StreamType
            get() = data.streamType
        override val videoId: String
            get() = data.videoId

        override fun toString() = format(this)
    }

    /**
     * Unlike the other two, the exception is a constructor value and so is part of equals,
     * hashCode, copy and destructuring.
     */
    data class PauseAdError(
        val data: PauseAdEventData,
        val streamEventData: StreamEventData,
        val exception: Exception
    ) : PauseAdEvent() {
        override val name = "pause-ad-error"

        /** [StreamTimedEvent] */
        override val triggerTime: StreamPosition
            get() = streamEventData.triggerTime
        override val time: PlaybackTimes
            get() = streamEventData.time

        override val sessionId: String
            get() = data.sessionId
        override val playbackSession: PlaybackTransitionReason
            get() = data.playbackSession
        override val ad: PauseAd
            get() = data.ad
        override val streamProviderSessionId: String
            get() = data.streamProviderSessionId
        override val streamType: StreamType
            get() = data.streamType
        override val videoId: String
            get() = data.videoId

        /**
         * Interpolation prints null when the exception has no message; for example, an exception
         * built without one gives "... | Error: null".
         */
        override fun toString() = "${format(this)} | Error: ${exception.message}"
    }

    /**
     * Same fields as PauseAdShown; it differs only in type and name.
     */
    data class PauseAdHidden(
        val data: PauseAdEventData,
        val streamEventData: StreamEventData,
    ) : PauseAdEvent() {
        override val name = "pause-ad-hidden"

        /** [StreamTimedEvent] */
        override val triggerTime: StreamPosition
            get() = streamEventData.triggerTime
        override val time: PlaybackTimes
            get() = streamEventData.time

        override val sessionId: String
            get() = data.sessionId
        override val playbackSession: PlaybackTransitionReason
            get() = data.playbackSession
        override val ad: PauseAd
            get() = data.ad
        override val streamProviderSessionId: String
            get() = data.streamProviderSessionId
        override val streamType: StreamType
            get() = data.streamType
        override val videoId: String
            get() = data.videoId

        override fun toString() = format(this)
    }
}

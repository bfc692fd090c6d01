/*
 * Holds the fields shared by ad, ad-break, beacon, chapter, error and playback events: durations,
 * positions, ids, the transition reason and the content being streamed.
 */
package com.veltavo.adtech.eventstream.models

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.PlaybackTransitionReason

interface StreamEvent {
    val contentDuration: Duration
    val eventId: String
    val playbackType: PlaybackTransitionReason
    val content: StreamContent
    val contentPosition: StreamPosition
    val streamPosition: StreamPosition
    val streamProviderSessionId: String

    interface StreamContent {
        val streamType: StreamKind
        val videoId: String
    }

    /**
     * toStreamType maps each constant to the payload StreamType of the same name.
     */
    enum class StreamKind {
        VOD,
        CHANNEL,
        LIVE
    }
}

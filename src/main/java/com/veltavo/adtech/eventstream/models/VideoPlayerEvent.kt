/*
 * Describes a player event keyed by videoId and playbackId; unlike the other events it does not
 * extend StreamEvent, and its playbackStartType may be null.
 */
package com.veltavo.adtech.eventstream.models

import com.veltavo.adtech.core.models.PlaybackTransitionReason

interface VideoPlayerEvent {
    val action: VideoPlayerAction
    val videoId: String
    val playbackStartType: PlaybackTransitionReason?
    val playbackId: String

    enum class VideoPlayerAction(
        val value: String
    ) {
        PLAYBACK_REQUEST("playbackRequest"),
        STREAM_INITIATE("streamInitiate"),
        EXIT_BEFORE_START("exitBeforeStart")
    }
}

package com.veltavo.videoplayer.common.mediasession

/**
 * Transport commands that arrived through the media session (headset, notification, assistant),
 * reported after the player carried them out.
 */
sealed class MediaSessionEvent {
    /** A seek, with its target in content time. */
    data class SeekTo(val positionMs: Long) : MediaSessionEvent()
    object Rewind : MediaSessionEvent()
    object FastForward : MediaSessionEvent()
    object Play : MediaSessionEvent()
    object Pause : MediaSessionEvent()
    object Stop : MediaSessionEvent()
}

package com.veltavo.videoplayer.common.core

/**
 * How playback of an item was started.
 */
enum class PlaybackType2 {
    UNKNOWN,
    USER,
    AUTO,
    CONTINUOUS,
    END_CARD
}

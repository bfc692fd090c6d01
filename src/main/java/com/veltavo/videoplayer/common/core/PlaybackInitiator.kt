package com.veltavo.videoplayer.common.core

/**
 * Who started a playback action: the user or the player itself.
 */
enum class PlaybackInitiator {
    USER,
    PLAYER
}

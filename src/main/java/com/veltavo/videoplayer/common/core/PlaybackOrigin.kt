package com.veltavo.videoplayer.common.core

/**
 * Who asked for a seek or transport command: the user, the player or a plugin.
 */
enum class PlaybackOrigin {
    USER,
    PLAYER,
    PLUGIN
}

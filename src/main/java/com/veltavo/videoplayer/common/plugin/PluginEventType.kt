package com.veltavo.videoplayer.common.plugin

/**
 * The kinds of player events a plugin can ask to receive.
 */
enum class PluginEventType {
    PLAYER_STATE,
    LIFECYCLE,
    VIDEO_METADATA,
    AD_STATE,
    CAST_STATE
}

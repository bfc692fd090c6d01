package com.veltavo.videoplayer.common.core

/**
 * A size in pixels reported by the player: of the player view or of the video.
 */
data class PlayerStateChange(val width: Int, val height: Int)

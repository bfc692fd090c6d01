package com.veltavo.videoplayer.common.core

/**
 * Seek request data class for holding intended seek position data
 */
data class SeekRequest(
    val startMs: Long,
    val endMs: Long,
    val seekInitiator: PlaybackOrigin
)

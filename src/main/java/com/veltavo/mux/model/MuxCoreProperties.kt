package com.veltavo.mux.model

import com.veltavo.videoplayer.common.core.PlayerStateChange

/**
 * Core stream properties sent to Mux.
 */
data class MuxCoreProperties(
    var playHeadPositionMillis: Long = 0L,
    var durationMillis: Long = 0L,
    var sourceVideoDims: PlayerStateChange = PlayerStateChange(0, 0),
    var playerDims: PlayerStateChange = PlayerStateChange(0, 0),
    var fullScreen: String = "false",
    var contentMimeType: String = "",
    var videoSourceBitrate: Int = 0,
    var videoSourceFramerate: Float = 0f
)

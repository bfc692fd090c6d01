/*
 * Pairs the playback info with the video it plays.
 */
package com.veltavo.sonicclient.model

data class SVideoPlaybackResponseV3(
    val playback: SVideoPlaybackV3,
    val video: SVideo
)

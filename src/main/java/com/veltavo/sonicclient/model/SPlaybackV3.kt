package com.veltavo.sonicclient.model

/**
 * What the video and the channel playback-info resources have in common.
 */
interface SPlaybackV3 {
    val id: String?
    val reportProgressInterval: Long?
    val streaming: List<SStreamInfo>?
    val ssaiInfo: Map<String, Any?>?
    val userInfo: SPlaybackUserInfo?
}

package com.veltavo.videoplayer.common.plugin.ads.ssai

/**
 * A view of the player that the SSAI plugin must know about during an ad (for ad verification),
 * by its view id and its role.
 */
data class SsaiAdControl(val viewId: Int, val type: Type) {
    enum class Type { VIDEO_CONTROLS, CLOSE_AD, OTHER }
}

package com.veltavo.videoplayer.common.plugin.ads.client

import com.veltavo.videoplayer.common.plugin.VideoPlugin

/**
 * A plugin that plays client-side ads in the player's ad view.
 */
interface ClientAdPlugin<CONFIG> : VideoPlugin<CONFIG> {
    fun isAdPlaying(): Boolean
}

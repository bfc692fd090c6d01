package com.veltavo.videoplayer.common.plugin.ads.ssai

import android.widget.FrameLayout
import com.veltavo.videoplayer.common.plugin.VideoPlugin

/**
 * What the SSAI plugin factory is built with: the player view's ad-tech delegate and the layout
 * ads are drawn over.
 */
interface AdTechPluginContainer : VideoPlugin.PluginContext {
    fun getAdsPlugin(): AdTechAdsPlugin?
    fun getLayout(): FrameLayout?
}

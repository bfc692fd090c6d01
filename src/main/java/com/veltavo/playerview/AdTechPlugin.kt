package com.veltavo.playerview

import android.widget.FrameLayout
import com.veltavo.videoplayer.common.plugin.VideoPlugin
import com.veltavo.videoplayer.common.plugin.ads.ssai.AdTechAdsPlugin
import com.veltavo.videoplayer.common.plugin.ads.ssai.AdTechPluginContainer

/**
 * The player view's part in building the plugins: the SSAI plugin gets this container (the
 * ad-tech delegate and the client-ad layout), the ad-click plugins get [adClickContext].
 */
internal class AdTechPlugin(
    private val adsPlugin: AdTechAdsPlugin?,
    private val layout: FrameLayout,
    val adClickContext: VideoPlugin.PluginContext
) : AdTechPluginContainer {
    override fun getAdsPlugin(): AdTechAdsPlugin? = adsPlugin
    override fun getLayout(): FrameLayout = layout
}

package com.veltavo.playerview

import com.veltavo.videoplayer.common.plugin.VideoPlugin

/**
 * What the player view hands to the factories that need it when the plugins are built: the SSAI
 * plugin's container and the ad click-through context.
 */
class PluginsBuildParams(
    private val ssaiContext: VideoPlugin.PluginContext?,
    private val adClickContext: VideoPlugin.PluginContext?
) {
    fun ssaiParams(): VideoPlugin.PluginContext? = ssaiContext

    fun adClickParams(): VideoPlugin.PluginContext? = adClickContext
}

package com.veltavo.videoplayer.common.plugin.ads.click

import com.veltavo.videoplayer.common.plugin.VideoPlugin

/**
 * A plugin that opens the ad's click-through when the viewer clicks the ad.
 */
interface ClickAdPlugin<CONFIG> : VideoPlugin<CONFIG> {
    fun onAdClick()

    /**
     * Builds the plugin from its [config] and the player's ad click context.
     */
    abstract class Factory<CONFIG, PLUGIN : ClickAdPlugin<CONFIG>> : VideoPlugin.PluginFactory<CONFIG, PLUGIN> {
        abstract var config: CONFIG

        abstract fun createPlugin(pluginContext: VideoPlugin.PluginContext?): PLUGIN

        override fun build(pluginContext: VideoPlugin.PluginContext?): PLUGIN = createPlugin(pluginContext)
    }
}

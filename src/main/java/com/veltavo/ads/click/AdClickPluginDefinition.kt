/*
 * A factory through which the plugin system builds an AdClickPlugin, passing its plugin context in
 * as the click handler.
 */
package com.veltavo.ads.click

import com.veltavo.videoplayer.common.plugin.VideoPlugin
import com.veltavo.videoplayer.common.plugin.ads.click.AdClickHandler
import com.veltavo.videoplayer.common.plugin.ads.click.ClickAdPlugin
import discovery.koin.ext.getFullName

/**
 * config is a var, and createPlugin reads it at call time, so a replaced config affects only
 * plugins created afterwards.
 */
class AdClickPluginDefinition(override var config: DiscoveryAdClickPluginConfig) : ClickAdPlugin.Factory<DiscoveryAdClickPluginConfig, AdClickPlugin>() {

    override val id: String = defaultPluginId

    override fun createPlugin(pluginContext: VideoPlugin.PluginContext?): AdClickPlugin {
        // The context must be an AdClickHandler; null or another type throws
        // ClassCastException.
        return AdClickPlugin.create(pluginContext as AdClickHandler, this.config)
    }

    companion object {
        /**
         * The id is the class's full name, so every instance of this definition reports the same
         * id.
         */
        val defaultPluginId = AdClickPluginDefinition::class.getFullName()
    }
}

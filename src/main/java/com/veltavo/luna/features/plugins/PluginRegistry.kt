package com.veltavo.luna.features.plugins

import com.veltavo.videoplayer.common.plugin.PluginAppDataProvider
import com.veltavo.videoplayer.common.plugin.PluginAppMetadata
import com.veltavo.videoplayer.common.plugin.VideoPlugin

/**
 * The player's plugin registry as luna fills it: plugin factories plus the parameters luna sends
 * to the plugins (viewer id, site id...), which the player hands them as app metadata.
 */
class PluginRegistry : com.veltavo.videoplayer.common.plugin.PluginRegistry(), PluginAppDataProvider {

    /** Every parameter sent so far; a later value replaces an earlier one of the same key. */
    var pluginParams: Map<String, Any> = emptyMap()
        private set

    override val data: PluginAppMetadata
        get() = PluginAppMetadata(pluginParams)

    fun addPlugin(factory: VideoPlugin.PluginFactory<*, *>) = register(factory)

    fun setPluginParams(params: Map<String, Any>) {
        pluginParams = pluginParams + params
    }

    fun clearPluginParams() {
        pluginParams = emptyMap()
    }
}

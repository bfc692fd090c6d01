package com.veltavo.luna.features.plugins

import com.veltavo.videoplayer.common.plugin.VideoPlugin

/**
 * The player's plugin registry as luna fills it: plugin factories plus the parameters luna sends
 * to the plugins (viewer id, site id...).
 */
class PluginRegistry : com.veltavo.videoplayer.common.plugin.PluginRegistry() {

    /** Every parameter sent so far; a later value replaces an earlier one of the same key. */
    var pluginParams: Map<String, Any> = emptyMap()
        private set

    fun addPlugin(factory: VideoPlugin.PluginFactory<*, *>) = register(factory)

    fun setPluginParams(params: Map<String, Any>) {
        pluginParams = pluginParams + params
    }

    fun clearPluginParams() {
        pluginParams = emptyMap()
    }
}

package com.veltavo.tve.eventtracker.plugin

/**
 * Receives the plugin together with a flavor network that may be null.
 */
interface PluginInitializer {

    /**
     * Prepare/Initialize your event plugin
     */
    fun initialize(plugin: ConsentEventPlugin, flavorNetwork: String?)
}

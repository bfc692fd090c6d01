package com.veltavo.tve.eventtracker.plugin

/**
 * Holds the one registered plugin; getPlugin fails until a plugin is registered.
 */
class DefaultEventPluginProvider : EventPluginProvider {

    private lateinit var plugin: ConsentEventPlugin

    override fun register(plugin: ConsentEventPlugin) {
        this.plugin = plugin
    }

    override fun getPlugin(): ConsentEventPlugin = plugin
}

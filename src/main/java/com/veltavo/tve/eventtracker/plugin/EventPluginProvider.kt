package com.veltavo.tve.eventtracker.plugin

/**
 * getPlugin is called on every tracked impression.
 */
interface EventPluginProvider {

    /**
     * Register the event plugin
     */
    fun register(plugin: ConsentEventPlugin)

    /**
     * Return the ConsentEventPlugin
     */
    fun getPlugin(): ConsentEventPlugin
}

package com.veltavo.tve.eventtracker.plugin

/**
 * Makes the plugin the one the provider hands to the event handlers.
 */
class DefaultPluginInitializer(private val eventPluginProvider: EventPluginProvider) : PluginInitializer {

    override fun initialize(plugin: ConsentEventPlugin, flavorNetwork: String?) {
        eventPluginProvider.register(plugin)
    }
}

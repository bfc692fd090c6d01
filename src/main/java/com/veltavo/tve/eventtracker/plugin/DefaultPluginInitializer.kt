package com.veltavo.tve.eventtracker.plugin

import com.veltavo.tve.eventtracker.common.managers.ScreenNameManager

/**
 * Makes the plugin the one the provider hands to the event handlers; the flavor network names the
 * scheme of the screen deep links the events carry.
 */
class DefaultPluginInitializer(private val eventPluginProvider: EventPluginProvider) : PluginInitializer {

    override fun initialize(plugin: ConsentEventPlugin, flavorNetwork: String?) {
        flavorNetwork?.let { ScreenNameManager.scheme = it }
        eventPluginProvider.register(plugin)
    }
}

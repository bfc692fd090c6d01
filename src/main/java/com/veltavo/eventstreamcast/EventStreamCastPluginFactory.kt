/*
 * Builds the event stream cast plugin, identified by the factory's fully qualified class name.
 */
package com.veltavo.eventstreamcast

import android.content.Context
import com.veltavo.videoplayer.common.plugin.VideoPlugin

/**
 * Builds a plugin instance
 */
class EventStreamCastPluginFactory(private val context: Context) : VideoPlugin.PluginFactory<EventStreamCastConfig, EventStreamCastPlugin> {

    private val pluginId: String = EventStreamCastPluginFactory::class.java.name

    override val id: String get() = pluginId
    var plugin: EventStreamCastConfig = EventStreamCastConfig()

    /**
     * pluginContext is ignored; the plugin gets the application context, not the one held here.
     */
    override fun build(pluginContext: VideoPlugin.PluginContext?) =
        EventStreamCastPlugin.create(this.context.applicationContext)

}

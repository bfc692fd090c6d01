/*
 * Builds a new MuxAnalyticsPlugin for each request, all sharing one MuxConfig object, so config
 * changes made by one plugin reach the others.
 */
package com.veltavo.mux.plugin

import android.content.Context
import com.veltavo.mux.config.MuxConfig
import com.veltavo.videoplayer.common.plugin.VideoPlugin
import discovery.koin.ext.getFullName

class MuxAnalyticsPluginFactory(context: Context, var muxConfig: MuxConfig) : VideoPlugin.PluginFactory<MuxConfig, MuxAnalyticsPlugin> {
    /**
     * Keeps the application context rather than an activity's.
     */
    private val context: Context = context.applicationContext
    override val id = MuxAnalyticsPluginFactory::class.getFullName()

    override fun build(pluginContext: VideoPlugin.PluginContext?): MuxAnalyticsPlugin {
        return MuxAnalyticsPlugin(context, muxConfig)
    }
}

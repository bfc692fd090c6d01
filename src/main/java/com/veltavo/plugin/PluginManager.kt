/*
 * Builds video plugins from the factories of a PluginRegistry and fans ad, cast, lifecycle,
 * player-state and metadata events out to them. buildPlugins must run before any other call that
 * reads the plugin list. Each build replaces the list and resets the seek slot, so at most one
 * SeekListener plugin receives seek requests per build. Most notify methods reach only the plugins
 * whose getSupportedEvents includes the matching PluginEventType. notifyMediaLoaded,
 * notifyAdClickPlugins and releasePlugins do not filter by event type. When the registry is also a
 * PluginAppDataProvider, its data reaches the plugins at build time and on media load.
 */
package com.veltavo.plugin

import com.veltavo.exoplayer.SeekMediator
import com.veltavo.playerview.AdTechPlugin
import com.veltavo.playerview.PluginsBuildParams
import com.veltavo.player.cast.state.CastStateEvent
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.PlayerEvent
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.core.SeekRequest
import com.veltavo.videoplayer.common.plugin.PlayerApi
import com.veltavo.videoplayer.common.plugin.PluginAppDataProvider
import com.veltavo.videoplayer.common.plugin.PluginAppMetadata
import com.veltavo.videoplayer.common.plugin.PluginBinder
import com.veltavo.videoplayer.common.plugin.PluginEventType
import com.veltavo.videoplayer.common.plugin.PluginLifecycleEvent
import com.veltavo.videoplayer.common.plugin.PluginRegistry
import com.veltavo.videoplayer.common.plugin.SeekListener
import com.veltavo.videoplayer.common.plugin.VideoPlugin
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import com.veltavo.videoplayer.common.plugin.ads.client.ClientAdPlugin
import com.veltavo.videoplayer.common.plugin.ads.click.ClickAdPlugin
import com.veltavo.videoplayer.common.plugin.ads.ssai.SsaiPlugin

internal class PluginManager(
    private val pluginFactoryProvider: PluginRegistry,
    private val pluginPlayerApi: PlayerApi,
    private val seekMediator: SeekMediator
) {

    /**
     * lateinit, so any read before buildPlugins throws UninitializedPropertyAccessException.
     */
    private lateinit var plugins: List<VideoPlugin<*>>
    /**
     * Holds the first SeekListener claimed in the current build; while it is null, seek requests
     * are dropped.
     */
    private var seekHandler: SeekListener? = null

    /**
     * Returns the first SSAI plugin in factory order, or null if none was built.
     */
    fun getSsaiPlugin(): SsaiPlugin<*>? {
        for (plugin in plugins) {
            if (plugin is SsaiPlugin<*>) {
                return plugin
            }
        }
        return null
    }

    fun getAdClientPlugin(): ClientAdPlugin<*>? {
        for (plugin in plugins) {
            if (plugin is ClientAdPlugin<*>) {
                return plugin
            }
        }
        return null
    }

    private val logTag = PluginManager::class.java.simpleName

    /**
     * Chooses plugins by type, not by supported events, so every ClickAdPlugin gets onAdClick.
     */
    fun notifyAdClickPlugins() {
        plugins.filterIsInstance<ClickAdPlugin<*>>().forEach { it.onAdClick() }
    }

    fun notifyAdEvent(adEvent: AdEvent) {
        plugins.filter {
            it.getSupportedEvents().contains(PluginEventType.AD_STATE)
        }.forEach {
            it.onAdEvent(adEvent)
        }
    }

    fun notifyCastState(castState: CastStateEvent) {
        plugins.filter {
            it.getSupportedEvents().contains(PluginEventType.CAST_STATE)
        }.forEach {
            it.onCastStateChanged(castState)
        }
    }

    fun notifyLifecycle(event: PluginLifecycleEvent) {
        plugins.filter {
            it.getSupportedEvents().contains(PluginEventType.LIFECYCLE)
        }.forEach {
            it.onPlayerEvent(event)
        }
    }

    /**
     * A MediaItemLoaded event reaches every plugin through notifyMediaLoaded. Any other event
     * reaches only plugins that declare VIDEO_METADATA.
     */
    fun onVideoMetaData(videoMetaData: PlayerEvent) {
        if (videoMetaData is PlayerEvent.MediaItemLoaded) {
            DiscoLog.logDebug("VST: Media loaded calling onMediaLoaded of plugins...")
            if (pluginFactoryProvider is PluginAppDataProvider) {
                notifyMediaLoaded(videoMetaData.mediaItem, pluginFactoryProvider.data)
            } else {
                notifyMediaLoaded(videoMetaData.mediaItem)
            }
        } else {
            notifyVideoMetadata(videoMetaData)
        }
    }

    fun notifyPlayerState(videoPlayerState: PlayerEvent2) {
        plugins.filter {
            it.getSupportedEvents().contains(PluginEventType.PLAYER_STATE)
        }.forEach {
            it.onPlayerState(videoPlayerState)
        }
    }

    /**
     * With no seek listener registered, the request is silently ignored.
     */
    fun handleSeekRequest(seekRequest: SeekRequest) {
        seekHandler?.onSeekRequested(seekRequest)
    }

    /**
     * Rebuilds the whole list from the registry rather than appending; the ad-tech plugin only
     * supplies the build parameters.
     */
    fun addPlugin(adTechPlugin: AdTechPlugin) =
        buildPlugins(PluginsBuildParams(adTechPlugin, adTechPlugin.adClickContext))

    fun buildPlugins(pluginsBuildParams: PluginsBuildParams) {
        // Cleared first so that a SeekListener in this build can claim the slot. Plugins from the
        // previous list are not released here.
        seekHandler = null
        plugins = pluginFactoryProvider.getFactories().map { factory ->
            val plugin =
                when (factory) {
                    is SsaiPlugin.Factory<*, *> -> factory.build(pluginsBuildParams.ssaiParams())
                    is ClickAdPlugin.Factory<*, *> -> factory.build(pluginsBuildParams.adClickParams())
                    else -> factory.build()
                }
            if (pluginFactoryProvider is PluginAppDataProvider) {
                plugin.onAppMetadata(pluginFactoryProvider.data)
            }
            // Runs in factory order, so the earliest SeekListener wins. For example, with
            // factories [A, B] that are both seek listeners, A handles seeks and B is only logged.
            plugin.registerPlugin()
            plugin
        }
    }

    /**
     * The default is an empty PluginAppMetadata. attach runs after onMediaItemLoaded on every
     * load, so a binder plugin is attached again for each media item.
     */
    fun notifyMediaLoaded(mediaItem: MediaItem, appMetaData: PluginAppMetadata = PluginAppMetadata()) {
        plugins.forEach {
            it.onMediaItemLoaded(mediaItem, appMetaData)
            if (it is PluginBinder)
                it.attach(pluginPlayerApi)
        }
    }

    fun notifyVideoMetadata(videoMetaData: PlayerEvent) {
        plugins.filter {
            it.getSupportedEvents().contains(PluginEventType.VIDEO_METADATA)
        }.forEach {
            it.onVideoMetaData(videoMetaData)
        }
    }

    /**
     * Declared inside the class so it can reach seekHandler. registerSeekHandler is called once
     * per build, when the slot is first filled.
     */
    fun VideoPlugin<*>.registerPlugin() {
        if (this is SeekListener) {
            if (seekHandler == null) {
                seekHandler = this
                seekMediator.registerSeekHandler()
            } else {
                DiscoLog.logTagDebug(
                    logTag,
                    "Cannot register more than one player seek handler plugins. Only the first one is allowed."
                )
            }
        }
    }

    /**
     * Releases every plugin but leaves the list and seekHandler in place, so the notify methods
     * still reach the released plugins.
     */
    fun releasePlugins() {
        plugins.forEach { plugin ->
            plugin.release()
        }
    }
}

package com.veltavo.videoplayer.common.plugin

import com.veltavo.player.cast.state.CastStateEvent
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.PlayerEvent
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.plugin.ads.AdEvent

/**
 * Represents a video player plugin that receives player, ad, cast and metadata events.
 */
interface VideoPlugin<CONFIG> {

    /**
     * Provides a range of supported events for this plugin.
     *
     * The list of supported events tells the host player what events a plugin consumes.
     *
     * @return list of supported events, may return an empty list.
     */
    fun getSupportedEvents(): MutableList<PluginEventType>

    /**
     * The event bus for ads.
     */
    fun onAdEvent(event: AdEvent)

    /**
     * Receives the metadata of the video being played.
     */
    fun onVideoMetaData(videoMetaData: PlayerEvent)

    /**
     * The general event bus for plugins.
     */
    fun onPlayerEvent(event: PluginLifecycleEvent)

    /**
     * Callback invoked when the player emits a new media item.
     *
     * @param mediaItem - the media item being loaded
     * @param appMetadata - platform metadata registered by the app when the player was created.
     */
    fun onMediaItemLoaded(mediaItem: MediaItem, appMetadata: PluginAppMetadata)

    /**
     * Callback invoked when the cast state changes.
     */
    fun onCastStateChanged(castState: CastStateEvent)

    /**
     * Receives app metadata; does nothing by default.
     */
    fun onAppMetadata(appMetadata: PluginAppMetadata) {}

    /**
     * Receives player state events that do not depend on any rendering platform.
     */
    fun onPlayerState(videoPlayerState: PlayerEvent2)

    /**
     * After this call the plugin should receive no further events.
     */
    fun release()

    /**
     * Marker type with no members; factories receive it as an optional handle.
     */
    interface PluginContext

    /**
     * The type parameters tie each factory to the config type of the plugin it builds.
     */
    interface PluginFactory<CONFIG, PLUGIN : VideoPlugin<CONFIG>> {
        /**
         * The id of this plugin, used as its key in the {@link PluginRegistry}.
         */
        val id: String

        /**
         * Creates an instance of this plugin.
         *
         * @param pluginContext optional parameter to access components of ADP.
         */
        fun build(pluginContext: PluginContext? = null): PLUGIN
    }
}

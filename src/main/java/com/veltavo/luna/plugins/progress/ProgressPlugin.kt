/*
 * Video-player plugin that feeds playback events into a PlaybackProgressReporter. Each loaded
 * media item replaces the reporter with a fresh one built from the item's id and plugin data.
 * attach starts reporting against the player API, player states are forwarded to the reporter, and
 * a lifecycle pause is passed on as onPause. Calls made before any media item is loaded are
 * dropped because the reporter is null, so onMediaItemLoaded must come before attach for reporting
 * to start.
 */
package com.veltavo.luna.plugins.progress

import com.veltavo.luna.plugins.progress.PlaybackProgressReporter.ReporterFactory
import com.veltavo.pluginconfig.utils.getLongOrDefault
import com.veltavo.pluginconfig.utils.getStringOrDefault
import com.veltavo.player.cast.state.CastStateEvent
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.PlayerEvent
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.plugin.PlayerApi
import com.veltavo.videoplayer.common.plugin.PluginAppMetadata
import com.veltavo.videoplayer.common.plugin.PluginEventType
import com.veltavo.videoplayer.common.plugin.PluginLifecycleEvent
import com.veltavo.videoplayer.common.plugin.PluginBinder
import com.veltavo.videoplayer.common.plugin.VideoPlugin
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import com.veltavo.videoplayer.common.plugin.analytics.AnalyticsPlugin
import org.koin.ext.getFullName

class ProgressPlugin(
    private val progressReporterFactory: ReporterFactory
) : AnalyticsPlugin<ProgressPlugin.ProgressPluginConfig>, PluginBinder {

    class ProgressPluginFactory(
        private val progressReporterFactory: ReporterFactory
    ) : VideoPlugin.PluginFactory<ProgressPluginConfig, ProgressPlugin> {

        override val id = ProgressPlugin::class.getFullName()
        private var config: ProgressPluginConfig = ProgressPluginConfig

        /**
         * Each build makes a new plugin that shares the same reporter factory; the plugin context
         * is not used.
         */
        override fun build(pluginContext: VideoPlugin.PluginContext?): ProgressPlugin {
            return ProgressPlugin(progressReporterFactory)
        }
    }

    object ProgressPluginConfig

    private var reporter: PlaybackProgressReporter? = null
    /**
     * The event types the plugin declares it handles; getSupportedEvents returns this same mutable
     * list instance.
     */
    private val supportedEvents = mutableListOf(
        PluginEventType.VIDEO_METADATA,
        PluginEventType.PLAYER_STATE,
        PluginEventType.LIFECYCLE
    )

    override fun attach(playerApi: PlayerApi) {
        reporter?.startReporting(playerApi)
    }

    override fun onAdEvent(event: AdEvent) {
    }

    override fun onVideoMetaData(videoMetaData: PlayerEvent) {
    }

    override fun onPlayerEvent(event: PluginLifecycleEvent) {
        when (event) {
            PluginLifecycleEvent.ON_PAUSE -> reporter?.onPause()
            else -> Unit
        }
    }

    override fun onMediaItemLoaded(mediaItem: MediaItem, appMetadata: PluginAppMetadata) {
        // The previous reporter is disposed so its subscription stops. The new reporter stays
        // silent until attach calls startReporting.
        reporter?.dispose()
        // A missing CHANNEL_ID gives an empty string and a missing interval gives 1000 ms; isLive
        // is false when the metadata or the stream type is null.
        reporter = progressReporterFactory.create(
            mediaId = mediaItem.mediaId,
            channelId = mediaItem.pluginData.getStringOrDefault("CHANNEL_ID", ""),
            isLive = mediaItem.metadata?.videoStreamType?.isLive() ?: false,
            progressReportIntervalMs = mediaItem.pluginData.getLongOrDefault("PROGRESS_REPORT_INTERVAL", 1000L)
        )
    }

    override fun getSupportedEvents(): MutableList<PluginEventType> {
        return supportedEvents
    }

    override fun onCastStateChanged(castState: CastStateEvent) {
    }

    override fun onPlayerState(videoPlayerState: PlayerEvent2) {
        reporter?.emitPlayerState(videoPlayerState)
    }

    override fun release() {
        // After disposing and clearing the reporter, later events are ignored until another media
        // item is loaded.
        reporter?.dispose()
        reporter = null
    }
}

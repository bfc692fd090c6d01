/*
 * Remembers the click-through URL from the latest ad start and opens it in an external page when
 * the ad is clicked. onAdEvent must have received an AdStart with data before onAdClick can do
 * anything, because clickUrl is the only state the two share. Each such AdStart overwrites the
 * URL. Before opening the URL, the injected lifecycle source is disabled. Every other player
 * callback here does nothing.
 */
package com.veltavo.ads.click

import com.veltavo.di.KoinHolder
import com.veltavo.player.cast.state.CastStateEvent
import com.veltavo.utils.lifecycle.LifecycleEventSource
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.PlayerEvent
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.plugin.PluginAppMetadata
import com.veltavo.videoplayer.common.plugin.PluginEventType
import com.veltavo.videoplayer.common.plugin.PluginLifecycleEvent
import com.veltavo.videoplayer.common.plugin.ads.AdBreakData
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import com.veltavo.videoplayer.common.plugin.ads.click.AdClickHandler
import com.veltavo.videoplayer.common.plugin.ads.click.ClickAdPlugin
import com.veltavo.utils.url.UrlOpener
import discovery.koin.core.Koin

class AdClickPlugin(
    private val urlOpener: UrlOpener,
    private var adClickPluginView: AdClickHandler,
    koinInstance: Koin = KoinHolder.koinApp,
) : ClickAdPlugin<DiscoveryAdClickPluginConfig> {

    /**
     * Only AD_STATE events are requested, so onAdEvent is the only callback that feeds this plugin
     * state.
     */
    override fun getSupportedEvents(): MutableList<PluginEventType> = mutableListOf(PluginEventType.AD_STATE)

    /**
     * This stays null until the first AdStart that has data. Nothing in this class clears it, so a
     * later click reuses the last URL.
     */
    private var clickUrl: String? = null

    private val lifecycle by koinInstance.inject<LifecycleEventSource>()

    override fun onAdEvent(event: AdEvent) {
        if (event is AdEvent.AdStart && event.hasEventData) {
            // This cast assumes the event data is AdMetadata. Data of any other type throws a
            // ClassCastException here.
            clickUrl = (event.data as AdBreakData.AdBreakInfo2.AdMetadata).clickThroughUrl
        }
    }

    override fun onAdClick() {
        // If no URL has been captured, the click is ignored and the lifecycle source is left
        // enabled.
        val url: String = clickUrl ?: return
        // This runs before the activity check, so the lifecycle source is disabled even when no
        // activity is available and no page opens.
        lifecycle.setEnabled(false)
        adClickPluginView.playerActivity?.run {
            urlOpener.openUrl(url, this)
        }
    }

    override fun onCastStateChanged(castState: CastStateEvent) = Unit
    override fun release() = Unit
    override fun onMediaItemLoaded(mediaItem: MediaItem, appMetadata: PluginAppMetadata) = Unit
    override fun onPlayerEvent(event: PluginLifecycleEvent) = Unit
    override fun onPlayerState(videoPlayerState: PlayerEvent2) = Unit
    override fun onVideoMetaData(videoMetaData: PlayerEvent) = Unit

    companion object {
        fun create(view: AdClickHandler, config: DiscoveryAdClickPluginConfig): AdClickPlugin {
            // The opener is built from the config's external-page options, and the view is used as
            // the click handler.
            return AdClickPlugin(UrlOpener.create(config.toUrlConfig()), view)
        }
    }
}

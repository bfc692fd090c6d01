/*
 * Connects player plugin callbacks to a MuxDataTracker by forwarding ad, lifecycle, cast, metadata
 * and state events to whichever tracker currently exists. The tracker is created only in
 * onAppMetadata, which first copies viewer, site and ad-strategy values from app metadata into the
 * shared config. Until then, every forward is a no-op through the null-safe calls.
 * loadedMediaState links content resolution and media loading: handleContentResolution records a
 * new id as (id, false) and starts monitoring, and onMediaItemLoaded sets video data once, then
 * marks it true. attach adds player stream subscriptions to disposables, which re-attach and
 * release clear.
 */
package com.veltavo.mux.plugin

import android.content.Context
import com.veltavo.mux.mapper
import com.veltavo.mux.MuxDataTracker
import com.veltavo.mux.config.MuxConfig
import com.veltavo.mux.di.KoinHolder
import com.veltavo.mux.log.MuxLogger
import com.veltavo.mux.model.CustomerViewData
import com.veltavo.mux.utils.getStringOrDefault
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.player.cast.state.CastStateEvent
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.FullScreenMode
import com.veltavo.videoplayer.common.core.PlayerEvent
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.plugin.PlayerApi
import com.veltavo.videoplayer.common.plugin.PluginAppMetadata
import com.veltavo.videoplayer.common.plugin.PluginBinder
import com.veltavo.videoplayer.common.plugin.PluginEventType
import com.veltavo.videoplayer.common.plugin.PluginLifecycleEvent
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import com.veltavo.videoplayer.common.plugin.analytics.AnalyticsPlugin
import discovery.koin.ext.getFullName
import io.reactivex.disposables.CompositeDisposable

class MuxAnalyticsPlugin(
    private val context: Context,
    private val muxPluginConfig: MuxConfig,
    private val muxTrackerFactory: MuxDataTracker.Factory = MuxDataTracker.Factory()
    ) : AnalyticsPlugin<MuxConfig>, PluginBinder {

    /**
     * Resolved lazily, so the first use is in onAppMetadata with non-empty metadata.
     */
    val castInteractor by KoinHolder.getKoin(context).inject<CastInteractor>()
    /**
     * Stays null until onAppMetadata and is replaced on each later call.
     */
    private var tracker: MuxDataTracker? = null
    private val disposables = CompositeDisposable()
    private val trackedEvents = listOf(
        PluginEventType.PLAYER_STATE,
        PluginEventType.LIFECYCLE,
        PluginEventType.VIDEO_METADATA,
        PluginEventType.AD_STATE,
        PluginEventType.CAST_STATE
    )
    /**
     * Holds the media id and whether setVideoData has run for it. It is null at start and after
     * ON_DESTROY.
     */
    private var loadedMediaState: Pair<String, Boolean>? = null

    init {
        // Set in init so the logging choice applies before any callback runs.
        MuxLogger.setEnabled(muxPluginConfig.enableLog)
    }

    override fun getSupportedEvents(): MutableList<PluginEventType> {
        // Returns a fresh copy, so callers cannot change the tracked list.
        return trackedEvents.toMutableList()
    }

    override fun attach(playerApi: PlayerApi) {
        MuxLogger.logMessage("Registering to Player API")
        // Clearing first stops a second attach from leaving duplicate subscriptions.
        disposables.clear()
        disposables.add(
            playerApi.observePlayHead(
                1000L,
                250L
            ).subscribe {
                // Play-head ticks are wrapped as VideoPositionUpdated so they take the same path
                // as other metadata.
                onVideoMetaData(PlayerEvent.VideoPositionUpdated(it))
            }
        )
        disposables.add(playerApi.observeProgress().subscribe { playerViewSize ->
            tracker?.setPlayerSize(playerViewSize)
        })
        disposables.add(playerApi.observeStateChanges().subscribe { playerModeChanged ->
            if (playerModeChanged is FullScreenMode.FullScreenEnter) {
                tracker?.setPlayerName("true")
            } else {
                tracker?.setPlayerName("false")
            }
        })

    }

    override fun onAdEvent(event: AdEvent) {
        MuxLogger.logMessage("onAdEvent | " + event::class.getFullName())
        tracker?.onAdEvent(event)
    }

    override fun onVideoMetaData(videoMetaData: PlayerEvent) {
        when (videoMetaData) {
            is PlayerEvent.VideoRendererFormat -> {
                MuxLogger.logMessage("VideoRendererFormat Video resolution ${videoMetaData.width}x${videoMetaData.height}")
                MuxLogger.logMessage("VideoRendererFormat frameRate: ${videoMetaData.frameRate} bitRate: ${videoMetaData.bitRate}")
                tracker?.onVideoMetaLoaded(videoMetaData)
            }
            is PlayerEvent.VideoFramesDropped -> {
                MuxLogger.logMessage("VideoFramesDropped ${videoMetaData.count} ${videoMetaData.elapsedMs}")
            }
            is PlayerEvent.VideoPositionUpdated -> {
                // Each position update sets watch time and position, then dispatches player ready.
                tracker?.setWatchTime(videoMetaData.mediaPosition.positionMs)
                tracker?.setPlaybackPosition(videoMetaData.mediaPosition.positionMs)
                tracker?.dispatchPlayerReady()
            }
            is PlayerEvent.ProgressEventData -> {
                tracker?.onManifestMeta(videoMetaData)
            }
            is PlayerEvent.ErrorEventData -> {
                tracker?.onContentMeta(videoMetaData)
            }
            is PlayerEvent.UrlHostPair -> {
                tracker?.onLoadCanceled(videoMetaData)
            }
            is PlayerEvent.MediaItemLoaded -> {
                // Handled in onPlayerState on ContentResolveStart
            }
            is PlayerEvent.PlayerEventData -> {
            }
        }
    }

    override fun onPlayerEvent(event: PluginLifecycleEvent) {
        MuxLogger.logMessage("onLifeCycleEvent | ${event.name}")
        // The tracker is released but still receives ON_DESTROY below. Resetting the state makes
        // the next media count as new.
        if (event == PluginLifecycleEvent.ON_DESTROY) {
            tracker?.release()
            loadedMediaState = null
        }
        tracker?.onPlayerEvent(event)
    }

    override fun onMediaItemLoaded(mediaItem: MediaItem, appMetadata: PluginAppMetadata) {
        MuxLogger.logMessage("onMediaLoaded ${mediaItem.mediaId}")
        // Skips only when this id already had its video data set. A (id, false) left by
        // handleContentResolution passes and becomes true.
        if (loadedMediaState?.first == mediaItem.mediaId && loadedMediaState?.second == true) {
            MuxLogger.logMessage("onMediaLoaded |  Media item already updated")
            return
        }
        loadedMediaState = Pair(mediaItem.mediaId, true)

        tracker?.setVideoData(
            mapper(
                mediaItem
            ),
            mediaItem.playerDrm.drmEnabled
        )
    }

    override fun onCastStateChanged(castState: CastStateEvent) {
        tracker?.onCastStateChanged(castState)
    }

    override fun onAppMetadata(appMetadata: PluginAppMetadata) {
        // With empty metadata the config keeps its values, but the tracker is still rebuilt below.
        if (appMetadata.metadata.isNotEmpty()) {
            muxPluginConfig.customerPlayerData.muxViewerUserId =
                appMetadata.metadata.getStringOrDefault(VIEWER_USER_ID)
            muxPluginConfig.muxAppConfig.siteName =
                appMetadata.metadata.getStringOrDefault(SITE_ID).lowercase()
            // A non-String value becomes null, which resolves to an empty strategy.
            val adStrategy = resolveAdStrategy(appMetadata.metadata[AD_STRATEGY] as? String)
            muxPluginConfig.muxAppConfig.adStrategy = adStrategy
            castInteractor.updateExtraCustomData(mapOf("adStrategy" to adStrategy))
        }

        // The old tracker is released before the new one is built from the updated config, so only
        // one tracker is kept.
        tracker?.release()
        tracker = muxTrackerFactory.create(
            context,
            muxPluginConfig.muxAppConfig,
            muxPluginConfig.customerPlayerData,
            enableLog = muxPluginConfig.enableLog
        )
    }

    override fun onPlayerState(videoPlayerState: PlayerEvent2) {
        MuxLogger.logMessage("onPlayerEvent | " + videoPlayerState::class.getFullName())
        // Monitoring is started, or view data updated, before the tracker sees this state.
        if (videoPlayerState is PlayerEvent2.ContentResolveStart) {
            handleContentResolution(videoPlayerState.mediaItem, videoPlayerState.sessionId)
        }
        tracker?.onStateChanged(videoPlayerState)
    }

    fun resolveAdStrategy(adStrategy: String?): String {
        // The first match wins. For example, "ad_light_v2" gives "ad_light", and a string
        // containing both "ad_free" and "ad_full" gives "ad_free". Null or unmatched input gives
        // "".
        return when {
            adStrategy == null -> ""
            adStrategy.contains(AD_FREE) -> AD_FREE
            adStrategy.contains(AD_LIGHT) -> AD_LIGHT
            adStrategy.contains(AD_FULL) -> AD_FULL
            else -> ""
        }
    }

    fun handleContentResolution(mediaItem: MediaItem, sessionId: String?) {
        // The match ignores the loaded flag, so the same id only gets the new session id and
        // monitoring is not restarted.
        if (loadedMediaState?.first == mediaItem.mediaId) {
            tracker?.setViewData(
                CustomerViewData(sessionId)
            )
            MuxLogger.logMessage("onContentResolutionStart | Same media item detected, not reinitialising client")
            return
        }
        MuxLogger.logMessage("onContentResolutionStart | New media item detected, reinitialising client")
        // Old monitoring stops, and (id, false) lets onMediaItemLoaded set video data once for
        // this item.
        tracker?.shutdown()
        loadedMediaState = Pair(mediaItem.mediaId, false)
        tracker?.startMonitoring(
            mapper(
                mediaItem
            ),
            CustomerViewData(sessionId)
        )
    }

    override fun release() {
        MuxLogger.logMessage("release")
        // Only subscriptions end here. The tracker is released on ON_DESTROY or the next
        // onAppMetadata.
        disposables.clear()
    }

    companion object {
        private const val VIEWER_USER_ID = "VIEWER_USER_ID"
        private const val SITE_ID = "SITE_ID"
        private const val AD_STRATEGY = "AD_STRATEGY"
        private const val AD_FREE = "ad_free"
        private const val AD_LIGHT = "ad_light"
        private const val AD_FULL = "ad_full"
    }
}

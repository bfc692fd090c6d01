/*
 * Sends event stream config to the cast interactor as extra custom data: once when app metadata
 * arrives, then again with each advertising id that an observable in that metadata emits. The
 * interactor and mapper come lazily from a Koin container obtained through KoinManager for the
 * context; advertising-id subscriptions sit in a CompositeDisposable cleared on ON_DESTROY, while
 * release stops Koin. Every other callback is a no-op.
 */
package com.veltavo.eventstreamcast

import android.content.Context
import com.veltavo.eventstreamcast.di.KoinManager
import com.veltavo.eventstreamcast.mapper.EventStreamConfigMapper
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.player.cast.state.CastStateEvent
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.PlayerEvent
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.plugin.PluginAppMetadata
import com.veltavo.videoplayer.common.plugin.PluginEventType
import com.veltavo.videoplayer.common.plugin.PluginLifecycleEvent
import com.veltavo.videoplayer.common.plugin.VideoPlugin
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Passes the event stream config to the cast interactor
 *
 * Sends it again with the advertising id whenever one is emitted
 */
class EventStreamCastPlugin(context: Context) : VideoPlugin<EventStreamCastConfig> {

    private var advertisingIdSubject: Observable<String>? = null
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * inject gives a Lazy, so the interactor is resolved on first use, not at construction.
     */
    private val castInteractorLazy: Lazy<CastInteractor> =
        KoinManager.getOrCreateKoin(context).inject<CastInteractor>()

    private fun getCastInteractor() = castInteractorLazy.value

    private val mapperLazy: Lazy<EventStreamConfigMapper> =
        KoinManager.getOrCreateKoin(context).inject<EventStreamConfigMapper>()

    fun getMapper() = mapperLazy.value

    override fun getSupportedEvents(): MutableList<PluginEventType> {
        return mutableListOf()
    }

    override fun onAppMetadata(appMetadata: PluginAppMetadata) {
        // as? yields null when the key is missing or holds something else, and then no
        // resubscription happens.
        advertisingIdSubject = appMetadata.metadata["ADVERTISING_ID_SUBJECT"] as? Observable<String>

        // Sent at once without an id, so the cast side has config before any id is emitted.
        getCastInteractor().updateExtraCustomData(getMapper().mapToEventStreamConfig(appMetadata.metadata))

        // Each emission maps the metadata captured by this call plus the id; every onAppMetadata
        // call adds one more subscription, all kept until ON_DESTROY.
        advertisingIdSubject?.subscribe {
            getCastInteractor().updateExtraCustomData(getMapper().mapToEventStreamConfig(appMetadata.metadata, it))
        }?.let { disposables.addAll(it) }
    }

    override fun onPlayerEvent(event: PluginLifecycleEvent) {
        when (event) {
            PluginLifecycleEvent.ON_DESTROY -> disposables.clear()
            else -> {
            }
        }
    }

    override fun onPlayerState(videoPlayerState: PlayerEvent2) {
    }

    override fun onVideoMetaData(videoMetaData: PlayerEvent) {
    }

    override fun onAdEvent(event: AdEvent) {
    }

    override fun onMediaItemLoaded(mediaItem: MediaItem, appMetadata: PluginAppMetadata) {
    }

    override fun onCastStateChanged(castState: CastStateEvent) {
    }

    override fun release() {
        KoinManager.stopKoin()
    }

    companion object {
        fun create(context: Context) = EventStreamCastPlugin(context)
    }
}

/*
 * Resolves a media item into a playable item and reports the outcome on three channels: raw
 * provider results on results, the final item on mediaItems, and player-state and analytics
 * events. loadMediaItem takes one of four paths: it does nothing for a null item, publishes an
 * error result when mobile streaming is blocked, passes the source item through when there is no
 * provider, or resolves the item asynchronously. The asynchronous path may first ask the SSAI
 * plugin for stream data, then calls the provider on the IO scheduler and handles the result on
 * the main thread. mediaItems is backed by a PublishSubject, which does not replay, so a
 * subscriber must attach before loading to receive the item.
 */
package com.veltavo.playlist

import com.veltavo.errors.codecErrorMapper
import com.veltavo.utils.RxUtils
import com.veltavo.utils.connectivity.StreamOverMobileUseCase
import com.veltavo.utils.session.PlaybackSessionIdProvider
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.contentmodel.PlayerItemDrm
import com.veltavo.videoplayer.common.core.ContentKind
import com.veltavo.videoplayer.common.core.PlayerEvent
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.errors.ContentError
import com.veltavo.videoplayer.common.plugin.ads.ssai.SsaiPlugin
import com.veltavo.videoplayer.common.providers.MediaProvider
import com.veltavo.videoplayer.common.providers.ProviderResult
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class DefaultMediaItemLoader(
    private val playerStateObservable: MetadataRelay<PlayerEvent2>,
    private val analyticsObservable: EventPublisher<PlayerEvent>,
    private val playbackSessionIdProvider: PlaybackSessionIdProvider,
    private val streamOverMobileUseCase: StreamOverMobileUseCase
) : MediaItemLoader {

    private val resultObservable: EventPublisher<ProviderResult> =
        EventPublisher()

    private val mediaItemSubject = PublishSubject.create<MediaItem>()

    private val playbackEvents: EventPublisher<PlayerEvent> get() = analyticsObservable

    private val mediaItemObservable: Observable<MediaItem> = mediaItemSubject

    private val resultStream = resultObservable.observe()

    override fun loadMediaItem(
        mediaItem: MediaItem?,
        service: MediaProvider?,
        serverSideAdPlugin: SsaiPlugin<*>?
    ): Disposable {
        // A session id is created on every call, before the branch is chosen, but only the resolve
        // path passes it on, inside ContentResolveStart.
        val wisteriaProperties = playbackSessionIdProvider.createSessionId()
        return when {
            mediaItem == null -> emptyDisposable()
            // When mobile streaming is blocked, this path publishes an Error result holding a
            // default ContentError, and no item is emitted.
            streamOverMobileUseCase.isMobileStreamingBlocked() -> handleNullMediaItem()
            service == null -> handleNoService(mediaItem)
            else -> resolveMediaItem(service, mediaItem, serverSideAdPlugin, wisteriaProperties)
        }
    }

    override val results: Observable<ProviderResult> get() = resultStream

    override val mediaItems: Observable<MediaItem> get() = mediaItemObservable

    private fun emptyDisposable(): Disposable = Disposables.empty()

    private fun handleNoService(sourceMediaItem: MediaItem): Disposable {
        publishMediaItem(sourceMediaItem)
        return emptyDisposable()
    }

    private fun handleNullMediaItem(): Disposable {
        resultObservable.publish(ProviderResult.Error(error = ContentError()))
        return emptyDisposable()
    }


    private fun handleResolveError(result: ProviderResult.Error) {
        resultObservable.publish(result)

        // The wrapping exception keeps the original error as its cause and puts the error code,
        // the message and the status into its own message.
        val exception: Exception = result.error.let {
            Exception(
                "Failed to resolve content errorCode [${result.errorInfo.errorCode}] " +
                        "message [${result.error?.message}] status [${result.status}]", it
            )
        }

        // The error code is derived from the whole result, so player-state listeners get a mapped
        // code together with the exception and its text.
        val error = PlayerEvent2.VideoError(codecErrorMapper(result), exception, exception.message)
        playerStateObservable.publish(error)
    }

    /**
     * Parses the result from Resolver. Falls back to the source media item when the result holds no item.
     *
     * This will end with an event [PlayerEvent.MediaItemLoaded] to analytics
     * And emit a media item to the [mediaItemSubject]
     *
     * @param result The result from Resolver
     * @param sourceMediaItem the source media item that were resolved
     */
    private fun handleResolvedContent(sourceMediaItem: MediaItem, result: ProviderResult.Success) {
        resultObservable.publish(result)

        // If the result has no content, the source item is published unchanged, together with its
        // MediaItemLoaded event.
        val resolvedItem = result.content
            ?: return publishMediaItem(sourceMediaItem)

        // The resolved item is rebuilt with the result's extras as plugin data, its own DRM info
        // or an empty PlayerItemDrm, and the source item's playbackId, so that id is kept after
        // resolution.
        val item = RxUtils.createMediaItem(
            item = resolvedItem,
            pluginData = result.extras,
            drm = resolvedItem.drmInfo ?: PlayerItemDrm(),
            playbackId = sourceMediaItem.playbackId
        )

        mediaItemSubject.onNext(item)
        playbackEvents.publish(PlayerEvent.MediaItemLoaded(item))
    }

    private fun publishMediaItem(sourceMediaItem: MediaItem) {
        // Here the analytics event is published before the item is emitted, which is the reverse
        // of the order in handleResolvedContent.
        playbackEvents.publish(PlayerEvent.MediaItemLoaded(sourceMediaItem))
        mediaItemSubject.onNext(sourceMediaItem)
    }


    /**
     * Throwables from anywhere in the resolve chain, including the SSAI request, are wrapped in an
     * Error result so they take the same route as errors returned by the provider.
     */
    private fun handleError(error: Throwable) {
        // The item subject stays open, so a later load of this loader still delivers its item.
        handleResolveError(ProviderResult.Error(error = error))
    }

    private fun resolveMediaItem(
        service: MediaProvider,
        sourceMediaItem: MediaItem,
        ssaiPlugin: SsaiPlugin<*>?,
        wisteriaProperties: String
    ): Disposable {
        playerStateObservable.publish(PlayerEvent2.ContentResolveStart(sourceMediaItem, wisteriaProperties))
        // doOnSuccess runs on the main thread for every result the provider returns, Success or
        // Error, so Buffering is published just before each result is dispatched; a thrown error
        // skips it.
        return fetchWithAdTech(service, sourceMediaItem, ssaiPlugin)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(::onResolveStarted)
            .subscribe({ result -> handleResult(sourceMediaItem, result) }, ::handleError)
    }

    private fun fetchWithAdTech(
        service: MediaProvider,
        sourceMediaItem: MediaItem,
        adsPlugin: SsaiPlugin<*>?
    ): Single<ProviderResult> {
        // singleOrError fails unless the plugin's stream emits exactly one value, and that value
        // is passed to resolve; with no plugin, resolve gets null instead.
        return adsPlugin?.requestStream(
            isLiveStream = sourceMediaItem.metadata?.videoStreamType == ContentKind.Live,
            videoId = sourceMediaItem.mediaId,
            playbackSessionId = playbackSessionIdProvider.getSessionId()
        )?.singleOrError()?.flatMap { wisteriaProperties ->
            service.resolve(sourceMediaItem, wisteriaProperties)
        } ?: service.resolve(sourceMediaItem, null)
    }

    private fun handleResult(sourceMediaItem: MediaItem, result: ProviderResult) =
        dispatchResult(sourceMediaItem, result)

    private fun onResolveStarted(result: ProviderResult) {
        playerStateObservable.publish(PlayerEvent2.Buffering)
    }

    private fun dispatchResult(sourceMediaItem: MediaItem, result: ProviderResult) {
        when (result) {
            is ProviderResult.Success -> handleResolvedContent(sourceMediaItem, result)
            is ProviderResult.Error -> handleResolveError(result)
        }
    }
}

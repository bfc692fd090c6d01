package com.veltavo.playlist

import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.plugin.ads.ssai.SsaiPlugin
import com.veltavo.videoplayer.common.providers.MediaProvider
import com.veltavo.videoplayer.common.providers.ProviderResult
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Results are pushed to shared streams rather than returned, so observers should subscribe before
 * calling loadMediaItem.
 */
interface MediaItemLoader {

    /**
     * Starts loading an item via Resolver. Results of the load are emitted to the [results] and [mediaItems] observables.
     * @param mediaItem The media item to load
     * @param service The Resolver service that will be used for resolving the item
     * @param serverSideAdPlugin The SSAI ad plugin that will be used when resolving the item
     */
    fun loadMediaItem(mediaItem: MediaItem?, service: MediaProvider?, serverSideAdPlugin: SsaiPlugin<*>?): Disposable

    /**
     * Provides an observable stream of raw results from the Resolver
     */
    val results: Observable<ProviderResult>

    /**
     * Provides an observable stream of media items. This emits media items that are enhanced by the results from the
     * Resolver.
     */
    val mediaItems: Observable<MediaItem>
}

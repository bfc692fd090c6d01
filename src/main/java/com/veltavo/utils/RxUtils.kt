package com.veltavo.utils

import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.contentmodel.PlayerItem
import com.veltavo.videoplayer.common.contentmodel.PlayerItemDrm
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Adds this disposable to [disposables], so clearing them disposes it too.
 */
fun Disposable.addTo(disposables: CompositeDisposable): Disposable = apply { disposables.add(this) }

object RxUtils {
    fun addTo(disposable: Disposable, disposables: CompositeDisposable): Disposable = disposable.addTo(disposables)

    /**
     * The media item the player loads for a resolved [item]: played from the item's stream URL,
     * under the source item's [playbackId], with [pluginData] for the plugins.
     */
    fun createMediaItem(item: PlayerItem, pluginData: Map<String, Any>?, drm: PlayerItemDrm, playbackId: String): MediaItem =
        MediaItem(
            contentUrl = item.streamUrl,
            pluginData = pluginData.orEmpty(),
            mediaId = item.id ?: "",
            playbackId = playbackId,
            mediaType = item.streamType ?: MediaItem.StreamType2.OTHER.value,
            metadata = item.metadata?.let {
                MediaItem.Metadata(
                    title = it.title,
                    subTitle = it.subTitle,
                    videoStreamType = it.videoStreamType,
                    startPosition = it.startPosition,
                    videoAboutToEndMs = it.videoAboutToEndMs,
                    skipIntro = it.skipIntro,
                    skipRecap = it.skipRecap,
                    thumbnailUrl = it.thumbnailUrl,
                    extraInformation = it.extraInformation.filterValues { value -> value != null }
                        .mapValues { entry -> entry.value!! }.toMutableMap()
                )
            },
            playerDrm = drm
        )
}

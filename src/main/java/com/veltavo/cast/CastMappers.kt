/*
 * Converts player content into the data a cast receiver loads, and converts cast ad breaks into
 * the player's ad type.
 */
package com.veltavo.cast

import com.veltavo.player.cast.ads.CastAd
import com.veltavo.player.cast.data.CastContentData
import com.veltavo.videoplayer.RequestParams
import com.veltavo.videoplayer.common.ads.Ad
import com.veltavo.videoplayer.common.contentmodel.MediaItem

internal val mediaItemMapper: (MediaItem, Long) -> CastContentData = { playerMediaItem, startPositionMs ->
    val contentType = playerMediaItem.mediaId
    val contentUrl = playerMediaItem.contentUrl ?: ""
    val playbackType = if (playerMediaItem.metadata?.videoStreamType?.isBuffered() == true) {
        CastContentData.StreamType.Buffered
    } else {
        CastContentData.StreamType.Live
    }
    val collectionId = playerMediaItem.metadata?.getPlaylistCollectionId()
    val title = playerMediaItem.metadata?.title ?: ""
    val subTitle = playerMediaItem.metadata?.subTitle ?: ""
    val thumbnail = playerMediaItem.metadata?.thumbnailUrl ?: ""
    val images = CastContentData.Metadata.Image(
        src = thumbnail,
        width = RequestParams.width,
        height = RequestParams.height
    )
    val startPosition = if (startPositionMs > 0) {
        // prioritize playback position
        startPositionMs
    } else {
        // fallback to metadata start position
        playerMediaItem.metadata?.startPosition?.startPositionMs ?: 0L
    }
    val metaData = CastContentData.Metadata(
        title = title,
        subtitle = subTitle,
        image = images,
        startPositionMs = startPosition
    )

    CastContentData(
        contentId = contentType,
        contentUrl = contentUrl,
        streamType = playbackType,
        metadata = metaData,
        collectionId = collectionId
    )
}

/**
 * Copies the receiver's ad duration and position into the player's Ad, both in milliseconds.
 */
internal val adMapper: (CastAd) -> Ad = { castAd ->
    Ad(
        durationMs = castAd.durationInMs,
        startTimeMs = castAd.positionInMs
    )
}

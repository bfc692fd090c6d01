/*
 * Builds an ExoPlayer MediaSource for a MediaItem. Items whose type matches DASH_DOWNLOAD are read
 * through a cache-backed DASH source, with a DRM session provider keyed by the item's keyset id.
 * Every other type is handed to MediaSourceProvider with the item's URI, type, user agent and the
 * shared DRM provider.
 */
package com.veltavo.videoplayer

import android.content.Context
import android.net.Uri
import com.veltavo.drm.DrmMediaProvider
import com.veltavo.drm.createDashSourceWithItem
import com.veltavo.utils.mediaUri
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource

internal class MediaSourceFactory(
    private val drmSessionManager: DrmMediaProvider,
    private val cache: Cache?
) {

    private fun createDashSource(uri: Uri, nullableKeysetId: ByteArray?): DashMediaSource =
        if (cache != null) {
            // Downloaded DASH playback needs a keyset id. A null one throws
            // IllegalArgumentException before any source is built.
            requireNotNull(nullableKeysetId) { "KeysetId must not be null" }
            DashMediaSource.Factory(
                CacheDataSource.Factory().setCache(cache)
            ).createDashSourceWithItem(
                uri,
                drmSessionManager.getDrmSessionProvider(nullableKeysetId)
            )
        } else {
            // Without a cache only the download path fails; other media types never touch the
            // cache.
            throw IllegalArgumentException("DownloadManager and his Cache must not be null")
        }

    fun createMediaSource(context: Context, mediaItem: MediaItem): MediaSource =
        if (mediaItem.mediaType == MediaItem.StreamType2.DASH_DOWNLOAD.value) {
            createDashSource(mediaItem.mediaUri(), mediaItem.playerDrm.keysetId)
        } else {
            MediaSourceProvider(
                context,
                mediaItem.mediaUri(),
                mediaItem.mediaType,
                mediaItem.userAgent ?: "",
                drmSessionManager
            ).getMediaSource()
        }
}

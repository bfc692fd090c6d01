/*
 * Builds one ExoPlayer media source for a single item: the HTTP data source, carrying the user
 * agent if one is set, is wrapped in a default data source. The item's URI becomes an ExoPlayer
 * media item, and the stream type picks the DASH, HLS or progressive factory, each given the DRM
 * session provider first.
 */
package com.veltavo.videoplayer

import android.content.Context
import android.net.Uri
import com.veltavo.drm.DrmMediaProvider
import com.veltavo.drm.withDrmDash
import com.veltavo.drm.withDrmHls
import com.veltavo.drm.withDrmProgressive
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

/**
 * Builds the network media source for one item by its stream type (DASH, HLS, else progressive),
 * with the item's DRM session provider.
 */
internal class MediaSourceProvider(
    private val context: Context,
    private val uri: Uri,
    private val mediaType: Int,
    private val userAgent: String,
    private val drmProvider: DrmMediaProvider
) {

    fun getMediaSource(): MediaSource {
        val httpFactory = DefaultHttpDataSource.Factory().apply {
            // An empty user agent leaves the HTTP factory's default agent in place.
            if (userAgent.isNotEmpty()) setUserAgent(userAgent)
        }
        val dataSourceFactory = DefaultDataSource.Factory(context, httpFactory)
        val exoItem = com.google.android.exoplayer2.MediaItem.fromUri(uri)
        // The one session provider, asked for with a null argument, goes to whichever factory is
        // picked below.
        val sessionProvider = drmProvider.getDrmSessionProvider(null)
        // Any type value other than the DASH and HLS ones, unknown values included, falls through
        // to progressive playback.
        return when (mediaType) {
            MediaItem.StreamType2.DASH.value ->
                DashMediaSource.Factory(dataSourceFactory).withDrmDash(sessionProvider).createMediaSource(exoItem)
            MediaItem.StreamType2.HLS.value ->
                HlsMediaSource.Factory(dataSourceFactory).withDrmHls(sessionProvider).createMediaSource(exoItem)
            else ->
                ProgressiveMediaSource.Factory(dataSourceFactory).withDrmProgressive(sessionProvider).createMediaSource(exoItem)
        }
    }
}

/*
 * Builds Cast MediaInfo from CastContentData and sends it as a load request to the current
 * session's remote media client. The builder extensions fill in the stream type, the metadata and
 * a custom-data JSON. That JSON merges the collection id, connection metadata stored through
 * setConnectionMetadata, and extra entries collected by updateExtraCustomData. Every session
 * access is null-safe, so when no Cast session exists nothing is loaded and contentId is null.
 */
package com.veltavo.player.cast

import android.net.Uri
import com.veltavo.player.cast.data.CastConnectionMetadata
import com.veltavo.player.cast.data.CastContentData
import com.veltavo.player.cast.data.CastCustomData
import com.veltavo.player.cast.data.CastMediaSource
import com.veltavo.player.cast.data.CustomDataReceiver
import com.veltavo.player.cast.data.buildCastJson
import com.veltavo.player.cast.utils.log.CastLogger
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.common.images.WebImage
import com.google.gson.Gson

internal class CastMediaLoader(
    private val sessionManager: SessionManager
) : CustomDataReceiver, CastMediaSource {

    private val gson = Gson()
    /**
     * Extra custom data builds up across calls. putAll replaces values for keys it already holds,
     * and nothing in this class ever removes entries.
     */
    private val customData = mutableMapOf<String, Any>()
    private var connectionMetadata: CastConnectionMetadata? = null

    /**
     * Reads the content id of the item loaded on the receiver, not of the last request built here.
     * It is null when there is no session, client, item or media.
     */
    override val contentId: String?
        get() {
            val remoteMediaClient = sessionManager.currentCastSession?.remoteMediaClient
            return remoteMediaClient?.currentItem?.media?.contentId
        }

    /**
     * Title and subtitle fall back to empty strings when metadata is null. At most one image is
     * added, taken from metadata.image.
     */
    private fun MediaInfo.Builder.applyMetadata(metadata: CastContentData.Metadata?) : MediaInfo.Builder {
        val mediaMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC)
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, metadata?.title ?: "")
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, metadata?.subtitle ?: "")
        metadata?.image?.let { images ->
            mediaMetadata.addImage(WebImage(Uri.parse(images.src), images.width, images.height))
        }
        return this.setMetadata(mediaMetadata)
    }

    private fun MediaInfo.Builder.applyStreamType(stream: CastContentData.StreamType) : MediaInfo.Builder {
        val streamType = when (stream) {
            is CastContentData.StreamType.Buffered -> MediaInfo.STREAM_TYPE_BUFFERED
            is CastContentData.StreamType.Live -> MediaInfo.STREAM_TYPE_LIVE
        }
        return this.setStreamType(streamType)
    }

    /**
     * Custom data is attached only when the built JSON is non-null and has at least one key.
     * Otherwise the builder is returned unchanged.
     */
    private fun MediaInfo.Builder.applyCustomData(contentData: CastContentData) : MediaInfo.Builder {
        var builder = this
        val extraCustomObject = gson.buildCastJson(
                CastCustomData(collectionId = contentData.collectionId),
                connectionMetadata,
                customData)
        if (extraCustomObject != null && extraCustomObject.length() > 0) {
            CastLogger.logMessage("Custom data JSON: ${extraCustomObject}")
            builder = builder.setCustomData(extraCustomObject)
        }
        return builder
    }

    override fun updateExtraCustomData(extraCustomData: Map<String, Any>) {
        customData.putAll(extraCustomData)
    }

    /**
     * Each apply* extension returns the builder, which keeps the chain fluent. Custom data is
     * built at this moment, so it reflects whatever connection metadata and extra entries are
     * stored at the time of the call.
     */
    private fun buildMediaInfo(castContentData: CastContentData) : MediaInfo {
        return MediaInfo.Builder(castContentData.contentId)
                .setContentUrl(castContentData.contentUrl)
                .setContentType(castContentData.contentType)
                .applyStreamType(castContentData.streamType)
                .applyMetadata(castContentData.metadata)
                .applyCustomData(castContentData)
                .setStreamDuration(castContentData.durationMs)
                .build()
    }

    fun loadMedia(castContentData: CastContentData) {
        val mediaInfo = buildMediaInfo(castContentData)
        // Start position comes from metadata.startPositionMs and defaults to 0 when metadata is null.
        val currentTimeMs = castContentData.metadata?.startPositionMs ?: 0L
        val loadRequestData = MediaLoadRequestData.Builder()
                .setCurrentTime(currentTimeMs)
                .setMediaInfo(mediaInfo)
                .build()

        // Without an active session or remote media client, the request is silently dropped.
        sessionManager.currentCastSession?.remoteMediaClient?.load(loadRequestData)
    }

    /**
     * Passing null removes the connection metadata from custom data in later loads.
     */
    fun setConnectionMetadata(connectionMetadata: CastConnectionMetadata?) {
        this.connectionMetadata = connectionMetadata
    }
}

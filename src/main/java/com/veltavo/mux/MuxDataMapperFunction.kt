package com.veltavo.mux

import com.veltavo.mux.config.MuxAppConfig
import com.veltavo.mux.model.CustomerVideoData
import com.veltavo.mux.utils.getLongOrDefault
import com.veltavo.mux.utils.getStringOrDefault
import com.veltavo.videoplayer.common.contentmodel.MediaItem

/**
 * Implemented as an object of the function type so it can be assigned directly to mapper.
 */
internal object MuxDataMapperFunction : (MediaItem) -> CustomerVideoData {
    override fun invoke(item: MediaItem): CustomerVideoData {
        // Absent metadata maps to empty strings and not-live. is_live and the stream type derive
        // from the same check, so they always agree. The encoding variant starts empty; the tracker fills it from the video codec.
        return CustomerVideoData(
            muxVideoId = item.pluginData.getStringOrDefault("ANALYTICS_ID"),
            muxVideoTitle = item.metadata?.title ?: "",
            muxVideoSeries = item.metadata?.subTitle ?: "",
            muxVideoDuration = item.pluginData.getLongOrDefault("VIDEO_DURATION_MILLISECS"),
            muxVideoContentType = item.pluginData.getStringOrDefault("VIDEO_CONTENT_TYPE"),
            muxStreamType = MuxAppConfig.getStreamType(item.metadata?.videoStreamType?.isLive() ?: false),
            muxVideoCdn = item.pluginData.getStringOrDefault("CDN"),
            muxSourceUrl = item.contentUrl ?: "",
            muxIsLive = item.metadata?.videoStreamType?.isLive() ?: false,
            muxVideoEncodingVariant = ""
        )
    }
}

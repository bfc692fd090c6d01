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
        // from the same check, so they always agree. The language code is always empty.
        return CustomerVideoData(
            video_id = item.pluginData.getStringOrDefault("ANALYTICS_ID"),
            video_title = item.metadata?.title ?: "",
            video_series = item.metadata?.subTitle ?: "",
            video_duration = item.pluginData.getLongOrDefault("VIDEO_DURATION_MILLISECS"),
            video_content_type = item.pluginData.getStringOrDefault("VIDEO_CONTENT_TYPE"),
            video_stream_type = MuxAppConfig.getStreamType(item.metadata?.videoStreamType?.isLive() ?: false),
            player_cdn = item.pluginData.getStringOrDefault("CDN"),
            source_url = item.contentUrl ?: "",
            is_live = item.metadata?.videoStreamType?.isLive() ?: false,
            video_language_code = ""
        )
    }
}

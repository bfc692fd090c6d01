/*
 * Maps a stream type code to its metadata handler: HLS gets the tag handler and DASH the
 * event-stream handler, both sharing the given ad player. Other types yield null.
 */
package com.veltavo.manifest.metadata

import com.veltavo.ads.ssai.SsaiAdsPlayer
import com.veltavo.videoplayer.common.contentmodel.MediaItem

internal class TimedMetadataHandlerFactory(private val adTechDelegate: SsaiAdsPlayer) {

    fun createHandler(streamType: Int): TimedMetadataHandler? {
        return when (streamType) {
            MediaItem.StreamType2.HLS.value -> HlsTagHandler(adTechDelegate)
            MediaItem.StreamType2.DASH.value -> DashEventStreamHandler(adTechDelegate)
            else -> null
        }
    }
}

/*
 * Picks a time resolver by stream type; only DASH gets one, and every other type returns null.
 */
package com.veltavo.manifest.metadata

import com.veltavo.videoplayer.common.contentmodel.MediaItem

class MetadataTimeResolverFactory {
    fun createResolver(streamType: Int): MetadataTimeResolver? {
        return when (streamType) {
            MediaItem.StreamType2.DASH.value -> DashMetadataTimeResolver()
            else -> null
        }
    }
}

/*
 * Derives tracking values from the stream type, the video metadata and the client config. These
 * are an optional content-type attribute and a stream identifier chosen by stream type.
 */
package com.veltavo.adtech.kantar.module

import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.VideoMetadata
import com.veltavo.adtech.kantar.config.KantarConfig

internal data class KantarAttributeConfig(
    val streamType: StreamType,
    val videoMetadata: VideoMetadata,
    val clientConfig: KantarConfig
) {
    /**
     * Holds "ct" only for a non-empty contentType. It is declared in the body, so data-class
     * equality ignores it.
     */
    val attributes: Map<String, Any> = if (clientConfig.contentType.isNotEmpty()) {
        mapOf("ct" to clientConfig.contentType)
    } else {
        emptyMap()
    }

    /**
     * Every non-VOD type, STARTOVER as well as SIMULCAST, uses the live identifier.
     */
    val streamId: String = when (streamType) {
        StreamType.VOD -> clientConfig.siteConfig.streamTypeVod
        else -> clientConfig.siteConfig.streamTypeLive
    }
}

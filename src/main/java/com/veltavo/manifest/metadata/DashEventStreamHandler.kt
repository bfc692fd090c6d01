/*
 * Turns DASH event-stream metadata into timed metadata items. Every event of every stream is
 * decoded from its message data, and each successful decode becomes an item under the shared
 * scheme id. One event is published, and only when at least one item was produced.
 */
package com.veltavo.manifest.metadata

import com.veltavo.ads.ssai.SsaiAdsPlayer
import com.veltavo.manifest.metadata.ManifestMetadata.Metadata
import com.veltavo.manifest.metadata.ManifestMetadata.Metadata.EventStreamsMetadata
import com.veltavo.utils.EventMessageDecoder
import com.veltavo.videoplayer.common.metadata.TimedMetadataItem

internal class DashEventStreamHandler(adTechDelegate: SsaiAdsPlayer) : TimedMetadataHandler(adTechDelegate) {

    override fun handleMetadata(eventStreamMetadata: Metadata) {
        val timedMetadataItems = ArrayList<TimedMetadataItem>()

        // Any other Metadata subtype is silently ignored.
        if (eventStreamMetadata is EventStreamsMetadata) {
            eventStreamMetadata.eventStreams.forEach { eventStream ->
                eventStream.events.forEach { event ->
                    EventMessageDecoder.decode(event.messageData)?.also {
                        timedMetadataItems.add(TimedMetadataItem(schemeIdUri = SCHEME_ID_URI, value = it))
                    }
                }
            }

            if (timedMetadataItems.isNotEmpty()) {
                publishTimedMetadata(timedMetadataItems)
            }
        }
    }
}

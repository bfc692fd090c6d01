/*
 * Turns HLS playlist tags into timed metadata. Only tags the parser recognises as metadata are
 * parsed, and non-null results become items under the shared scheme id. A single event is
 * published if any item resulted.
 */
package com.veltavo.manifest.metadata

import com.veltavo.ads.ssai.SsaiAdsPlayer
import com.veltavo.manifest.metadata.ManifestMetadata.Metadata
import com.veltavo.manifest.metadata.ManifestMetadata.Metadata.HlsTagsMetadata
import com.veltavo.videoplayer.common.metadata.TimedMetadataItem

internal class HlsTagHandler(adTechDelegate: SsaiAdsPlayer) : TimedMetadataHandler(adTechDelegate) {

    override fun handleMetadata(tagMetadata: Metadata) {
        val timedMetadataItems = ArrayList<TimedMetadataItem>()

        // Non-HLS metadata is ignored.
        if (tagMetadata is HlsTagsMetadata) {
            tagMetadata.tags
                .filter { HlsTagParser.isMetadataTag(it) }
                .forEach { tag -> HlsTagParser.parseMetadata(tag)?.also { timedMetadataItems.add(TimedMetadataItem(SCHEME_ID_URI, it)) } }

            if (timedMetadataItems.isNotEmpty()) publishTimedMetadata(timedMetadataItems)
        }
    }
}

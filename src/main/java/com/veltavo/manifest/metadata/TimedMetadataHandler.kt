/*
 * Base for handlers that turn manifest metadata into timed metadata. Subclasses implement
 * handleMetadata and call publishTimedMetadata. That method wraps the items in one event, logs it
 * and publishes it on the ad player's metadata subject.
 */
package com.veltavo.manifest.metadata

import com.veltavo.ads.ssai.SsaiAdsPlayer
import com.veltavo.manifest.metadata.ManifestMetadata.Metadata
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.common.metadata.TimedMetadataEvent
import com.veltavo.videoplayer.common.metadata.TimedMetadataItem

internal abstract class TimedMetadataHandler(private val adTechDelegate: SsaiAdsPlayer) {
    abstract fun handleMetadata(manifestMetadata: Metadata)

    fun publishTimedMetadata(timedMetadataItems: List<TimedMetadataItem>) {
        val timedMetadataEvent = TimedMetadataEvent(timedMetadataItems)
        DiscoLog.logDebug("Publishing timed metadata event $timedMetadataEvent")
        adTechDelegate.metadataSubject.publish(timedMetadataEvent)
    }

    companion object {
        /**
         * Scheme id stamped on every item that subclasses build.
         */
        const val SCHEME_ID_URI = "com.sparx.sdk"
    }

}

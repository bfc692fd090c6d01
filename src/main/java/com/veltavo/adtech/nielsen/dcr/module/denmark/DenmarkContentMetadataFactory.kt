/*
 * Builds the Denmark content metadata for one playback section by adding channel-based values to
 * the shared Nielsen content fields. The channel code and the station id both come from the
 * channel alternate id. The stream type sets the live flag, the start stamp and the delivery type.
 * Live streams report the channel name as both program and title.
 */
package com.veltavo.adtech.nielsen.dcr.module.denmark

import com.veltavo.adtech.core.models.StreamType2
import com.veltavo.adtech.core.models.VideoMetadata
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.nielsen.dcr.domain.NielsenContentMetadataDefaultImpl
import com.veltavo.adtech.nielsen.dcr.domain.NielsenUtils
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload
import com.veltavo.adtech.nielsen.dcr.domain.denmark.getChannelCode
import com.veltavo.adtech.nielsen.dcr.domain.denmark.getStationId
import com.veltavo.adtech.nielsen.dcr.domain.denmark.NielsenContentMetadataDK

internal object DenmarkContentMetadataFactory {

    fun create(
        loadedMetadata: LoadedMetadata,
        commonMetadata: NielsenContentMetadataDefaultImpl,
        startTimestampMs: Long,
    ): NielsenContentMetadataDK {
        // A missing channel alternate id becomes an empty string, so both lookups get the same
        // non-null input.
        val channelCode = getChannelCode(loadedMetadata.videoMetadata.channelAlternateId.orEmpty())
        val stationId = getStationId(loadedMetadata.videoMetadata.channelAlternateId.orEmpty())
        // Any stream type other than VOD counts as linear. Only linear sections convert the start
        // time to seconds; all others send 0.
        val isLinear = loadedMetadata.streamType != StreamType2.VOD
        val linearGpsStamp = if (isLinear) NielsenUtils.millisToSeconds(startTimestampMs) else 0L
        // Dynamic ad insertion needs both a VOD stream and a video type other than LIVE. A VOD
        // stream whose video is LIVE gets LINEAR, and so does every stream that is not VOD.
        val deliveryType = if (loadedMetadata.streamType == StreamType2.VOD &&
            loadedMetadata.videoMetadata.videoType != VideoMetadata.VideoType.LIVE
        ) {
            PlaybackPayload.ContentMetadata.ContentDeliveryType.DYNAMIC_AD_INSERTION
        } else {
            PlaybackPayload.ContentMetadata.ContentDeliveryType.LINEAR
        }

        // For live streams, the channel name fills both program and title, or an empty string if
        // there is no name. Other streams keep the common program and title.
        val (provider, category) = if (loadedMetadata.streamType.isLive) {
            (loadedMetadata.videoMetadata.channelName ?: "").let { it to it }
        } else {
            commonMetadata.program to commonMetadata.title
        }
        return NielsenContentMetadataDK(
            commonMetadata = commonMetadata,
            program = provider,
            title = category,
            stationId = stationId,
            isLiveStn = NielsenUtils.toYesNoFlag(isLinear),
            pbstarttm = linearGpsStamp,
            subbrand = channelCode,
            adLoadType = deliveryType,
        )
    }
}

/*
 * Converts a US playback event into its serializable form. It flattens the US content metadata
 * into string fields, sets the fixed c6 value, and turns isValid into c32 and
 * programGenreAbbreviation into c10. It maps device info down to four fields and builds the shared
 * envelope with the position in seconds.
 */
package com.veltavo.adtech.nielsen.dcr.repository.usa

import com.veltavo.adtech.common.extensions.toInt
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload
import com.veltavo.adtech.nielsen.dcr.domain.millisToSeconds
import com.veltavo.adtech.nielsen.dcr.domain.usa.NielsenContentMetadataUs
import com.veltavo.adtech.nielsen.dcr.domain.usa.NielsenEventUs
import com.veltavo.adtech.nielsen.dcr.repository.NielsenPayloadJsonMapper.toSerializableAdMetadata

internal object UsaPayloadMapper {
    /**
     * The length is written as whole seconds, and isValid becomes a numeric string through the
     * toInt extension.
     */
    private fun NielsenContentMetadataUs.toSerializableContentMetadata() =
        SerializableNielsenContentMetadataUS(
            assetId = assetId,
            title = title,
            airDate = airDate,
            program = program,
            length = length.seconds.toLong().toString(),
            contentType = contentType,
            genre = genre,
            app = appName,
            c6 = "",
            contentOriginatorId = contentOriginatorId,
            networkName = networkName,
            adLoadType = adLoadType.value,
            c32 = isValid.toInt().toString(),
            c10 = programGenreAbbreviation,
        )

    /**
     * Accepts any PlaybackPayload.DeviceInfo but keeps only devId, apn, apv and uoo, with uoo
     * rendered by toString.
     */
    fun PlaybackPayload.DeviceInfo.toSerializableDeviceInfo() =
        SerializableNielsenDeviceInfoUS(
            devId = devId,
            apn = apn,
            apv = apv,
            uoo = uoo.toString(),
        )

    /**
     * The US event keeps its pair under contentAdMetadata; the ad part goes through the shared
     * generic ad mapper and is null for content sections.
     */
    fun NielsenEventUs.toSerializablePayload(): SerializableNielsenPayloadUS =
        SerializableNielsenPayloadUS(
            devInfo = devInfo.toSerializableDeviceInfo(),
            event = event.value,
            pos = position.millis.millisToSeconds().toString(),
            sessionId = sessionId,
            typ = type.value,
            utc = utc.time.toString(),
            metadata =
            SerializableNielsenPayloadUS.Metadata(
                contentMetadata = contentAdMetadata.content.toSerializableContentMetadata(),
                adMetadata = contentAdMetadata.ad?.toSerializableAdMetadata(),
            ),
        )
}

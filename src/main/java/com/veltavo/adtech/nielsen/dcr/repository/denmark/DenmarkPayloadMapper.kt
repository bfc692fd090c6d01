/*
 * Converts a Denmark playback payload into its serializable form, where every value becomes a
 * string or a plain field. The device info and the content metadata are mapped by private helpers,
 * and the ad metadata uses the shared generic mapper. The envelope converts the position from
 * milliseconds to seconds and writes the timestamp as epoch milliseconds.
 */
package com.veltavo.adtech.nielsen.dcr.repository.denmark

import com.veltavo.adtech.nielsen.dcr.domain.denmark.NielsenContentMetadataDK
import com.veltavo.adtech.nielsen.dcr.domain.denmark.NielsenDataDK
import com.veltavo.adtech.nielsen.dcr.domain.denmark.NielsenDeviceInfoDK
import com.veltavo.adtech.nielsen.dcr.domain.millisToSeconds
import com.veltavo.adtech.nielsen.dcr.domain.longToStringOrEmpty
import com.veltavo.adtech.nielsen.dcr.repository.NielsenPayloadJsonMapper.toSerializableAdMetadata

internal object DenmarkPayloadMapper {
    /**
     * The length is written as a whole number of seconds in string form, and the live flags are
     * rendered with toString.
     */
    private fun NielsenContentMetadataDK.toSerializableContentMetadata() =
        SerializableNielsenContentMetadataDK(
            commonProgram = commonProgram,
            contentId = subbrand,
            program = program,
            title = title,
            length = length.seconds.toLong().toString(),
            assetId = assetId,
            liveStatus = commonLiveStatus.toString(),
            contentType = contentType,
            adLoadType = adLoadType.value,
            stationId = stationId,
            liveStation = isLiveStn.toString(),
            pbStartTime = pbstarttm.longToStringOrEmpty(),
        )

    private fun NielsenDeviceInfoDK.toSerializableDeviceInfo() =
        SerializableNielsenDeviceInfoDK(
            devId = devId,
            apn = apn,
            apv = apv,
            fpid = fpid,
            fpcrtm = fpcrtm,
        )

    /**
     * The ad metadata is present only when the content/ad pair has an ad. utc comes from
     * Date.time, which is milliseconds since the epoch, while pos is in seconds.
     */
    fun NielsenDataDK.toSerializablePayload(): SerializableNielsenPayloadDK =
        SerializableNielsenPayloadDK(
            devInfo = devInfo.toSerializableDeviceInfo(),
            event = event.value,
            pos = position.millis.millisToSeconds().toString(),
            sessionId = sessionId,
            typ = type.value,
            utc = utc.time.toString(),
            metadata =
            SerializableNielsenPayloadDK.Metadata(
                contentMetadata = contentAdPair.content.toSerializableContentMetadata(),
                adMetadata = contentAdPair.ad?.toSerializableAdMetadata(),
            ),
        )
}

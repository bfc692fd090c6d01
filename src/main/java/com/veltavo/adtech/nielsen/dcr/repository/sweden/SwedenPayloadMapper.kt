/*
 * Converts a Sweden playback payload into its serializable form. It follows the same envelope
 * layout as the other regions: device info, event, position in seconds, session id, type,
 * epoch-millisecond timestamp and a metadata block. Unlike Denmark and the US, Sweden maps ads
 * with its own private helper, which adds the length, the programmatic and third-party flags, the
 * platform origin and the ad index on top of the shared roll name. Several domain fields are
 * renamed on output.
 */
package com.veltavo.adtech.nielsen.dcr.repository.sweden

import com.veltavo.adtech.nielsen.dcr.domain.millisToSeconds
import com.veltavo.adtech.nielsen.dcr.domain.sweden.NielsenAdMetadataSE
import com.veltavo.adtech.nielsen.dcr.domain.sweden.NielsenContentMetadataSE
import com.veltavo.adtech.nielsen.dcr.domain.sweden.NielsenDataSE
import com.veltavo.adtech.nielsen.dcr.domain.sweden.NielsenDeviceInfoSE
import com.veltavo.adtech.nielsen.dcr.repository.NielsenPayloadJsonMapper.toRollTypeName

internal object SwedenPayloadMapper {
    /**
     * The roll name comes from the shared break-type mapping, so an unrecognized break type still
     * serializes as "midroll".
     */
    private fun NielsenAdMetadataSE.toSerializableAdMetadata() =
        SerializableNielsenAdMetadataSE(
            adType = adType.toRollTypeName(),
            assetId = assetId,
            length = length.seconds.toLong().toString(),
            isProgrammatic = isprogrammatic.toString(),
            isThirdPartyAd = isthirdpartyad.toString(),
            adPlatformOrigin = adplatformorigin,
            adIdx = adidx.toString(),
        )

    private fun NielsenContentMetadataSE.toSerializableContentMetadata() =
        SerializableNielsenContentMetadataSE(
            commonProgramId = commonProgram,
            assetId3 = assetId,
            program = program,
            title = title,
            length = length.seconds.toLong().toString(),
            userId = userId,
            clientPassParam = clientpassparam,
            isPremiumContent = ispremiumcontent.toString(),
            isAutoplay = isautoplay.toString(),
            plugv = plugv,
            platform = platform,
        )

    private fun NielsenDeviceInfoSE.toSerializableDeviceInfo() =
        SerializableNielsenDeviceInfoSE(
            devId = devId,
            apn = apn,
            apv = apv,
            timestamp = fpcrtm,
            fpid = fpid,
            fpcrtm = fpcrtm,
            hemUnknown = hemUnknown,
        )

    /**
     * Ad metadata is mapped through the Sweden-specific helper above and is null when the pair has
     * no ad.
     */
    fun NielsenDataSE.toSerializablePayload(): SerializableNielsenPayloadSE =
        SerializableNielsenPayloadSE(
            devInfo = devInfo.toSerializableDeviceInfo(),
            event = event.value,
            pos = position.millis.millisToSeconds().toString(),
            sessionId = sessionId,
            typ = type.value,
            utc = utc.time.toString(),
            metadata =
            SerializableNielsenPayloadSE.Metadata(
                contentMetadata = contentAdPair.content.toSerializableContentMetadata(),
                adMetadata = contentAdPair.ad?.toSerializableAdMetadata(),
            ),
        )
}

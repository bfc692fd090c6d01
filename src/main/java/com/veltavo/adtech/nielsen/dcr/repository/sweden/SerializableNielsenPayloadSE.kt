/*
 * Swedish DCR wire model with the same top-level fields as the Danish one, but with its own
 * device, content and ad shapes. The property names are the JSON keys, and every value is a
 * string, flags and lengths included.
 */
package com.veltavo.adtech.nielsen.dcr.repository.sweden

import kotlinx.serialization.Serializable

@Serializable
internal data class SerializableNielsenPayloadSE(
    val devInfo: SerializableNielsenDeviceInfoSE,
    val event: String,
    val pos: String,
    val sessionId: String,
    val typ: String,
    val utc: String,
    val metadata: Metadata,
) {
    /**
     * Ad metadata is nullable and uses the Swedish shape rather than the shared default.
     */
    @Serializable
    data class Metadata(
        val contentMetadata: SerializableNielsenContentMetadataSE,
        val adMetadata: SerializableNielsenAdMetadataSE?,
    )
}

/**
 * Beyond the Danish fields, Swedish device info also carries timestamp and hemUnknown.
 */
@Serializable
internal data class SerializableNielsenDeviceInfoSE(
    val devId: String,
    val apn: String,
    val apv: String,
    val timestamp: String,
    val fpid: String,
    val fpcrtm: String,
    val hemUnknown: String,
)

@Serializable
internal data class SerializableNielsenContentMetadataSE(
    val commonProgramId: String,
    val assetId3: String,
    val program: String,
    val title: String,
    val length: String,
    val userId: String,
    val clientPassParam: String,
    val isPremiumContent: String,
    val isAutoplay: String,
    val plugv: String,
    val platform: String,
)

@Serializable
internal data class SerializableNielsenAdMetadataSE(
    val adType: String,
    val assetId: String,
    val length: String,
    val isProgrammatic: String,
    val isThirdPartyAd: String,
    val adPlatformOrigin: String,
    val adIdx: String,
)

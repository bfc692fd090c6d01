/*
 * US DCR wire model: the shared top-level fields, a device info that carries uoo as a string where
 * the domain DeviceInfo holds a Boolean, and content metadata with US-specific keys. Property
 * names are the JSON keys.
 */
package com.veltavo.adtech.nielsen.dcr.repository.usa

import com.veltavo.adtech.nielsen.dcr.repository.SerializableNielsenAdMetadataDefault
import kotlinx.serialization.Serializable

@Serializable
internal data class SerializableNielsenPayloadUS(
    val devInfo: SerializableNielsenDeviceInfoUS,
    val event: String,
    val pos: String,
    val sessionId: String,
    val typ: String,
    val utc: String,
    val metadata: Metadata,
) {
    /**
     * Content metadata is required. Ad metadata reuses the shared default shape and is nullable.
     */
    @Serializable
    data class Metadata(
        val contentMetadata: SerializableNielsenContentMetadataUS,
        val adMetadata: SerializableNielsenAdMetadataDefault?,
    )
}

@Serializable
internal data class SerializableNielsenDeviceInfoUS(
    val devId: String,
    val apn: String,
    val apv: String,
    val uoo: String,
)

/**
 * Fields such as c6, c10 and c32 are sent under exactly those names.
 */
@Serializable
internal data class SerializableNielsenContentMetadataUS(
    val assetId: String,
    val title: String,
    val airDate: String,
    val program: String,
    val length: String,
    val contentType: String,
    val genre: String,
    val app: String,
    val c6: String,
    val contentOriginatorId: String,
    val networkName: String,
    val adLoadType: String,
    val c32: String,
    val c10: String,
)

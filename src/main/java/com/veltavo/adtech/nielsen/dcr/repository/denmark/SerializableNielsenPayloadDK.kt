/*
 * Danish DCR wire model: a payload of device info, event, position, session, type and UTC strings,
 * plus nested metadata. The property names are the JSON keys, and every value is a string.
 */
package com.veltavo.adtech.nielsen.dcr.repository.denmark

import com.veltavo.adtech.nielsen.dcr.repository.SerializableNielsenAdMetadataDefault
import kotlinx.serialization.Serializable

@Serializable
internal data class SerializableNielsenPayloadDK(
    val devInfo: SerializableNielsenDeviceInfoDK,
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
        val contentMetadata: SerializableNielsenContentMetadataDK,
        val adMetadata: SerializableNielsenAdMetadataDefault?,
    )
}

/**
 * Besides the device id, app name and app version, Danish device info adds fpid and fpcrtm.
 */
@Serializable
internal data class SerializableNielsenDeviceInfoDK(
    val devId: String,
    val apn: String,
    val apv: String,
    val fpid: String,
    val fpcrtm: String,
)

@Serializable
internal data class SerializableNielsenContentMetadataDK(
    val commonProgram: String,
    val contentId: String,
    val program: String,
    val title: String,
    val length: String,
    val assetId: String,
    val liveStatus: String,
    val contentType: String,
    val adLoadType: String,
    val stationId: String,
    val liveStation: String,
    val pbStartTime: String,
)

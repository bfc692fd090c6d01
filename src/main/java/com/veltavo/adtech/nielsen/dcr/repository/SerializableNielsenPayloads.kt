package com.veltavo.adtech.nielsen.dcr.repository

import kotlinx.serialization.Serializable

/** Ad metadata sent for Denmark and the US: the roll type and the ad's asset id. */
@Serializable
internal data class SerializableNielsenAdMetadataDefault(
    val type: String,
    val assetId: String,
)

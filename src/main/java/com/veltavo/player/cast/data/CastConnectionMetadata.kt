package com.veltavo.player.cast.data

/**
 * Connection data handed to the receiver with every load; its fields are serialized into the
 * custom data.
 */
interface CastConnectionMetadata

/**
 * Connection data of a Sonic backend: the receiver uses it to reach the same API as the sender.
 */
data class SonicCastConnectionMetadata(
    val host: String?,
    val adobeToken: String?,
    val realm: String?,
    val language: String?,
    val territory: String?,
    val brandId: String?,
    val sonicApp: String?,
    val deviceType: String?
) : CastConnectionMetadata

/*
 * Serializes any supported regional playback payload to a JSON string. It checks the payload's
 * concrete type, converts it with that region's toSerializablePayload extension and encodes the
 * result with the default Json instance. It also holds two helpers that the regional mappers
 * import: the generic ad metadata conversion and the mapping from break type to roll name.
 */
package com.veltavo.adtech.nielsen.dcr.repository

import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload
import com.veltavo.adtech.nielsen.dcr.domain.denmark.NielsenDataDK
import com.veltavo.adtech.nielsen.dcr.domain.sweden.NielsenDataSE
import com.veltavo.adtech.nielsen.dcr.domain.usa.NielsenEventUs
import com.veltavo.adtech.nielsen.dcr.repository.denmark.DenmarkPayloadMapper.toSerializablePayload
import com.veltavo.adtech.nielsen.dcr.repository.sweden.SwedenPayloadMapper.toSerializablePayload
import com.veltavo.adtech.nielsen.dcr.repository.usa.UsaPayloadMapper.toSerializablePayload
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal object NielsenPayloadJsonMapper {
    /**
     * The three imported toSerializablePayload extensions have the same name, and the smart cast
     * in each branch picks the extension for that receiver type.
     */
    fun serializeNielsenPayload(payload: PlaybackPayload): String =
        when (payload) {
            is NielsenDataDK -> {
                Json.encodeToString(payload.toSerializablePayload())
            }
            is NielsenDataSE -> {
                Json.encodeToString(payload.toSerializablePayload())
            }
            is NielsenEventUs -> {
                Json.encodeToString(payload.toSerializablePayload())
            }
            else -> {
                // Any other PlaybackPayload implementation throws here, so a new region needs its
                // own branch before it can be sent.
                throw IllegalArgumentException("Cannot serialize unknown Nielsen payload type")
            }
        }

    /**
     * The Denmark and US mappers use this generic form, which carries only the roll name and the
     * asset id; Sweden uses its own richer version.
     */
    fun PlaybackPayload.AdMetadata.toSerializableAdMetadata() =
        SerializableNielsenAdMetadataDefault(adType.toRollTypeName(), assetId)

    /**
     * Any break type other than the three named ones is reported as "midroll".
     */
    fun AdBreak.BreakType.toRollTypeName() =
        when (this) {
            AdBreak.BreakType.PREROLL -> "preroll"
            AdBreak.BreakType.MIDROLL -> "midroll"
            AdBreak.BreakType.POSTROLL -> "postroll"
            else -> "midroll"
        }
}

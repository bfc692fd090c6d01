/*
 * Builds the US content metadata for a loaded stream by wrapping the shared metadata and adding a
 * few US fields taken from the video metadata and the config.
 */
package com.veltavo.adtech.nielsen.dcr.module.usa

import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.nielsen.dcr.NielsenDcrConfig
import com.veltavo.adtech.nielsen.dcr.domain.NielsenContentMetadataDefaultImpl
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload
import com.veltavo.adtech.nielsen.dcr.domain.usa.NielsenContentMetadataUs

internal object UsaContentMetadataFactory {
    fun createUsaContentMetadata(
        loadedMetadata: LoadedMetadata,
        nielsenConfig: NielsenDcrConfig,
        commonMetadata: NielsenContentMetadataDefaultImpl,
    ): NielsenContentMetadataUs {
        val videoMetadata = loadedMetadata.videoMetadata
        // VOD streams are tagged as dynamic ad insertion, and every other stream type is tagged as
        // linear, so a new live-like stream type falls into LINEAR unless it gets its own branch.
        val adLoadType =
            when (loadedMetadata.streamType) {
                StreamType.VOD -> {
                    PlaybackPayload.ContentMetadata.ContentDeliveryType.DYNAMIC_AD_INSERTION
                }

                else -> {
                    PlaybackPayload.ContentMetadata.ContentDeliveryType.LINEAR
                }
            }
        // The genres are joined with joinToString's default ", " separator, so a list of "Drama"
        // and "Crime" becomes "Drama, Crime" and an empty list becomes an empty string; a null
        // channel name is sent as an empty string.
        return NielsenContentMetadataUs(
            commonMetadata = commonMetadata,
            appName = nielsenConfig.appName,
            contentOriginatorId = "",
            genre = videoMetadata.genres.joinToString(),
            programGenreAbbreviation = "",
            networkName = videoMetadata.channelName.orEmpty(),
            adLoadType = adLoadType,
        )
    }
}

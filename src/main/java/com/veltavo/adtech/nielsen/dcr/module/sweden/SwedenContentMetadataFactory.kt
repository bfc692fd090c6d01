/*
 * Builds Sweden content metadata from the session, the loaded stream metadata, the config and the
 * shared content fields. The user is identified by a SHA-512 hex digest of the user id, or of the
 * email when there is no id. The channel analytics id is passed as an origcode parameter.
 * contentIdentifier picks the asset id by stream type and can also be called on its own.
 */
package com.veltavo.adtech.nielsen.dcr.module.sweden

import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.models.StreamType2
import com.veltavo.adtech.core.models.VideoMetadata
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.nielsen.dcr.NielsenDcrConfig
import com.veltavo.adtech.nielsen.dcr.domain.NielsenContentMetadataDefaultImpl
import com.veltavo.adtech.nielsen.dcr.domain.NielsenUtils
import com.veltavo.adtech.nielsen.dcr.domain.sweden.NielsenContentMetadataSE

internal object SwedenContentMetadataFactory {

    fun create(
        sessionMetadata: SessionMetadata,
        loadedMetadata: LoadedMetadata,
        nielsenConfig: NielsenDcrConfig,
        commonMetadata: NielsenContentMetadataDefaultImpl,
    ): NielsenContentMetadataSE {
        // Gives an empty string when there is no user, when the user has neither id nor email, or
        // when hashing returns null.
        val hashedId = sessionMetadata.user
            ?.let { it.userId ?: it.email }
            ?.let { NielsenUtils.sha512Hex(it) ?: "" }
            ?: ""
        val channelIdentifier = loadedMetadata.videoMetadata.channelAnalyticsId?.let { "origcode=$it" } ?: ""

        val isAutoPlay = loadedMetadata.playbackSession == PlaybackTransitionReason.AUTO ||
            loadedMetadata.playbackSession == PlaybackTransitionReason.CONTINUOUS
        // Premium means that no package is FREE or REGISTERED. An empty package list counts as
        // premium, because none returns true on an empty list.
        val isPremium = loadedMetadata.videoMetadata.videoPackages
            .none { it == VideoMetadata.AccessLevel.FREE || it == VideoMetadata.AccessLevel.REGISTERED }

        val contentAssetId = contentIdentifier(loadedMetadata)
        // Simulcast sends an empty program and title. Start-over and VOD keep the common values.
        val (provider, category) = when (loadedMetadata.streamType) {
            StreamType2.SIMULCAST -> "" to ""
            else -> commonMetadata.program to commonMetadata.title
        }

        return NielsenContentMetadataSE(
            commonMetadata = commonMetadata,
            assetId = contentAssetId,
            program = provider,
            title = category,
            userId = hashedId,
            ispremiumcontent = NielsenUtils.toYesNo(isPremium),
            isautoplay = NielsenUtils.toYesNo(isAutoPlay),
            plugv = nielsenConfig.clientId,
            clientpassparam = channelIdentifier,
        )
    }

    fun contentIdentifier(loadedMetadata: LoadedMetadata): String = when (loadedMetadata.streamType) {
        StreamType2.SIMULCAST -> loadedMetadata.videoMetadata.channelAnalyticsId
            ?.let { "simulcast_$it" }
            .orEmpty()

        // Start-over uses the channel's simulcast id; for example, channel id abc gives
        // simulcast_abc. If the channel id is missing or equals discovery_online, it falls back to
        // the same rule as VOD.
        StreamType2.STARTOVER -> {
            if (loadedMetadata.videoMetadata.channelAnalyticsId != null &&
                loadedMetadata.videoMetadata.channelAnalyticsId != "discovery_online"
            ) {
                "simulcast_${loadedMetadata.videoMetadata.channelAnalyticsId}"
            } else {
                loadedMetadata.videoMetadata.analyticsId ?: loadedMetadata.videoId
            }
        }

        StreamType2.VOD -> loadedMetadata.videoMetadata.analyticsId ?: loadedMetadata.videoId
    }
}

/*
 * Turns loaded stream metadata into the shared Nielsen content fields, cutting titles to a
 * caller-supplied character limit and using fixed values for live length and a missing air date.
 */
package com.veltavo.adtech.nielsen.dcr.module

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.models.StreamType2
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.nielsen.dcr.domain.NielsenContentMetadataDefaultImpl
import com.veltavo.adtech.nielsen.dcr.domain.NielsenUtils
import java.util.concurrent.TimeUnit

internal fun toNielsenMetadata(
    loadedMetadata: LoadedMetadata,
    characterLimit: Int
): NielsenContentMetadataDefaultImpl {
    val videoMetadata = loadedMetadata.videoMetadata

    val mainTitle: String = videoMetadata.episodeTitle ?: ""
    val subtitle: String = videoMetadata.showTitle ?: ""

    // Live streams report a fixed 24-hour length instead of the video's duration.
    val length = if (loadedMetadata.streamType.isLive) {
        Duration(24, TimeUnit.HOURS)
    } else {
        videoMetadata.duration
    }

    val assetId = loadedMetadata.videoId
    // take() truncates, so a limit of 5 turns "Episode" into "Episo", and a limit of 0 gives an
    // empty string.
    val title = mainTitle.take(characterLimit)

    val program = subtitle.take(characterLimit)

    val airDate = videoMetadata.airDate?.let { airDate ->
        NielsenUtils.formatGmtDate(airDate)
    } ?: "19700101 00:00:00"

    // Every stream type except SIMULCAST counts as a full episode.
    val isFullEpisode = NielsenUtils.toYesNoFlag(loadedMetadata.streamType != StreamType2.SIMULCAST)

    return NielsenContentMetadataDefaultImpl(
        assetId = assetId,
        title = title,
        program = program,
        length = length,
        airDate = airDate,
        isFullEpisode = isFullEpisode
    )
}

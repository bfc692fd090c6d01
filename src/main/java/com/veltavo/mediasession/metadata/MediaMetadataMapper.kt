/*
 * Builds the metadata a media session shows from an item's metadata and the player's state. Title
 * and subtitle fall back to empty strings when absent. The duration is converted to content time
 * and clamped so it is never negative.
 */
package com.veltavo.mediasession.metadata

import android.support.v4.media.MediaMetadataCompat
import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.google.android.exoplayer2.Player

internal class MediaMetadataMapper(
    private val playerTimeConversionUtil: CastPositionMapper,
    private val builderProvider: MetadataBuilderProvider = MetadataBuilderProvider()
) {
    fun createMetadata(metadata2: MediaItem.Metadata?, player: Player): MediaMetadataCompat {
        val title = metadata2?.title ?: ""
        val subTitle = metadata2?.subTitle ?: ""
        // Read from the player on each call, so it reflects the player's state when the connector
        // asks.
        val duration = playerTimeConversionUtil.toContentTime(player.duration)

        return builderProvider.newBuilder()
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subTitle)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, if (duration < 0) 0 else duration)
            .build().also {
                timber.log.Timber.d("DiscoPlayer- MediaSession metadata updated " + it.description + ", duration " + it.getLong(MediaMetadataCompat.METADATA_KEY_DURATION))
            }
    }

}

/*
 * Serializable description of a playable item: stream URL, identifiers, a stream type code,
 * metadata and DRM data. Metadata keeps the playback type and playlist flags in its mutable
 * extraInformation map under fixed string keys, and reads them back with safe casts that fall back
 * to defaults. Metadata and PlayerUIMetadata convert into each other, carrying only title,
 * subtitle, stream kind and the extra map.
 */
package com.veltavo.videoplayer.common.contentmodel

import com.veltavo.videoplayer.common.core.ContentKind
import com.veltavo.videoplayer.common.core.PlaybackType2
import java.io.Serializable

/**
 * Common representation of a media item.
 */
data class MediaItem(
    val contentUrl: String? = null,
    val mediaId: String = "",
    val playbackId: String = "",
    val mediaType: Int = StreamType2.OTHER.value,
    val userAgent: String? = null,
    val metadata: Metadata? = null,
    val pluginData: Map<String, Any> = emptyMap(),
    val playerDrm: PlayerItemDrm = PlayerItemDrm()
) : Serializable {

    /**
     * MediaItem.mediaType stores the Int value, not the enum; streamName is only a constructor
     * parameter and is not kept as a property.
     */
    enum class StreamType2(streamName: String, val value: Int) {
        DASH("dash", 0),
        HLS("hls", 2),
        OTHER("other", 4),
        DASH_DOWNLOAD("dash_download", 8)
    }

    data class Metadata(
        val title: String = "",
        val subTitle: String = "",
        val videoStreamType: ContentKind = ContentKind.Default,
        val startPosition: StartPosition = StartPosition.Position(0),
        val videoAboutToEndMs: Long? = null,
        val skipIntro: SkipMetadata? = null,
        val skipRecap: SkipMetadata? = null,
        val thumbnailUrl: String = "",
        val extraInformation: MutableMap<String, Any> = mutableMapOf()
    ) : Serializable {

        fun setPlaybackType(playbackType: PlaybackType2) {
            extraInformation["PLAYBACK_TYPE"] = playbackType
        }

        /**
         * Returns UNKNOWN when the key is absent or holds something other than a PlaybackType2.
         */
        fun getPlaybackType() =
            (extraInformation["PLAYBACK_TYPE"] as? PlaybackType2) ?: PlaybackType2.UNKNOWN

        fun getPlaylistCollectionId() =
            extraInformation["PLAYLIST_COLLECTION_ID"] as? String

        /**
         * A missing or non-Boolean entry yields false.
         */
        fun isPlaylistItemChange() =
            extraInformation["PLAYLIST_ITEM_CHANGE"] as? Boolean ?: false

        fun setPlaylistItemChange(playlist: Boolean) {
            extraInformation["PLAYLIST_ITEM_CHANGE"] = playlist
        }

        /**
         * Passes the same extraInformation map instance without copying, so later setPlaybackType
         * or setPlaylistItemChange calls are visible through the result.
         */
        fun toPlayerUIMetadata(): PlayerUIMetadata =
            PlayerUIMetadata(
                title = title,
                subTitle = subTitle,
                extraInformation = extraInformation,
                videoStreamType = videoStreamType
            )
    }

    data class PlayerUIMetadata(
        val title: String,
        val subTitle: String,
        val extraInformation: Map<String, Any>,
        val videoStreamType: ContentKind
    ) {
        /**
         * Copies the map into a new mutable one; start position, skip data, thumbnail and
         * videoAboutToEndMs revert to their defaults.
         */
        fun toMetadata(): Metadata =
            Metadata(
                title = title,
                subTitle = subTitle,
                videoStreamType = videoStreamType,
                extraInformation = extraInformation.toMutableMap()
            )
    }
}

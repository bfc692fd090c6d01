/*
 * Turns a sonic playback response, its video record and the player's MediaItem into a PlayerItem
 * for the video player and into a flat analytics map. Callers must call bindSources first, because
 * buildContentItem and buildAnalyticsMap read only the three mutable fields, so each result
 * reflects the most recent binding. Every stream-level value (URL, type, DRM protection, CDN, SSAI
 * provider and stream mode) comes from the single stream chosen by selectCurrentStream. The stream
 * mode gives the ContentKind, which in turn decides the start position.
 */
package com.veltavo.luna.mappers

import com.veltavo.luna.data.models.StreamType2
import com.veltavo.luna.utils.videoSubtitle
import com.veltavo.sonicclient.model.SChannelPlaybackV3
import com.veltavo.sonicclient.model.SPlaybackV3
import com.veltavo.sonicclient.model.SProtection
import com.veltavo.sonicclient.model.SStreamInfo
import com.veltavo.sonicclient.model.SStreamMode
import com.veltavo.sonicclient.model.STaxonomy
import com.veltavo.sonicclient.model.SVideo
import com.veltavo.sonicclient.model.SVideoPlaybackV3
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.contentmodel.PlayerItem
import com.veltavo.videoplayer.common.contentmodel.PlayerItemDrm
import com.veltavo.videoplayer.common.contentmodel.PlayerItemMetadata
import com.veltavo.videoplayer.common.contentmodel.SkipMetadata
import com.veltavo.videoplayer.common.contentmodel.StartPosition
import com.veltavo.videoplayer.common.core.ContentKind
import com.fasterxml.jackson.databind.ObjectMapper
import java.util.Date
import java.util.Locale

/**
 * A mapper class that maps sonic playback and video data to player items and analytics data.
 *
 * @property playback The SPlaybackV3 object containing playback information.
 * @property video The SVideo object containing video information.
 * @property mediaItem The MediaItem object containing media item information.
 */
class PlaybackItemMapper {
    /**
     * All three stay null until bindSources runs; with playback still null, buildContentItem
     * returns null, while buildAnalyticsMap falls back to empty strings, zeros, empty lists and
     * Date(0).
     */
    private var playback: SPlaybackV3? = null
    private var video: SVideo? = null
    private var mediaItem: MediaItem? = null

    /**
     * Overwrites all three sources together, null values included, so a later build never mixes
     * data from two bindings.
     */
    fun bindSources(
        sPlayback: SPlaybackV3?,
        sVideo: SVideo?,
        mediaItem: MediaItem,
    ) {
        this.playback = sPlayback
        this.video = sVideo
        this.mediaItem = mediaItem
    }

    /**
     * Builds a [PlayerItem] object based on the current [playback], [video], and [mediaItem] data.
     *
     * @return A [PlayerItem] instance, or null if [playback] is not set.
     */
    fun buildContentItem(): PlayerItem? {
        // Playback is required, but video may be null; that only affects which metadata branch
        // applies below.
        val playback = playback ?: return null
        val video = video

        // A video playback without a video record falls through to else, so the item is still
        // built but with null metadata. Missing markers default to 0 for the about-to-end time and
        // for both skip ranges.
        val metadata = when {
            playback is SVideoPlaybackV3 && video != null -> {
                PlayerItemMetadata(
                    title = video.name.orEmpty().trim(),
                    subTitle = video.videoSubtitle().orEmpty(),
                    videoStreamType = resolvePlaybackMode(),
                    startPosition = resolveResumePoint(),
                    videoAboutToEndMs = playback.markers?.videoAboutToEnd ?: 0L,
                    thumbnailUrl = mediaItem?.metadata?.thumbnailUrl.orEmpty(),
                    extraInformation = mediaItem?.metadata?.extraInformation.orEmpty(),
                    skipIntro = SkipMetadata(
                        startSec = playback.markers?.introStart ?: 0L,
                        endSec = playback.markers?.introEnd ?: 0L,
                    ),
                    skipRecap = SkipMetadata(
                        startSec = playback.markers?.recapStart ?: 0L,
                        endSec = playback.markers?.recapEnd ?: 0L,
                    )
                )
            }

            // Channel metadata takes its title and subtitle from mediaItem rather than video, has
            // no skip markers, and is null when no mediaItem is bound.
            playback is SChannelPlaybackV3 -> {
                mediaItem?.let { mediaItem ->
                    PlayerItemMetadata(
                        title = mediaItem.metadata?.title.orEmpty(),
                        subTitle = mediaItem.metadata?.subTitle.orEmpty(),
                        videoStreamType = resolvePlaybackMode(),
                        startPosition = resolveResumePoint(),
                        thumbnailUrl = mediaItem.metadata?.thumbnailUrl.orEmpty(),
                        extraInformation = mediaItem.metadata?.extraInformation.orEmpty(),
                        videoAboutToEndMs = 0L
                    )
                }
            }

            else -> null
        }

        // Each DRM field calls resolveProtection again, which repeats stream selection four times;
        // the fields stay consistent because the inputs are unchanged between calls. With no
        // protection the token and URLs are empty and drmEnabled is false.
        return PlayerItem(
            id = playback.id,
            metadata = metadata,
            drmInfo = PlayerItemDrm(
                drmToken = resolveProtection(playback)?.drmToken.orEmpty(),
                drmEnabled = resolveProtection(playback)?.drmEnabled ?: false,
                widevineLicenseUrl = resolveProtection(playback)?.schemes?.widevine?.licenseUrl.orEmpty(),
                clearkeyLicenseUrl = resolveProtection(playback)?.schemes?.clearkey?.licenseUrl.orEmpty(),
            ),
            streamUrl = resolveStreamUrl(playback),
            streamType = resolveStreamType(playback).value,
        )
    }

    /**
     * Builds a map of key-value pairs containing analytics data based on the current [video] and [playback] data.
     *
     * @return A map of analytics data, where the keys are analytics parameter names and the values are analytics data.
     */
    fun buildAnalyticsMap() =
        mapOf(
            ANALYTICS_ID to (video?.identifiers?.analyticsId.orEmpty()),
            FREEWHEEL_ASSET_ID to (video?.identifiers?.freewheel.orEmpty()),
            CHANNEL_ID to (video?.channel?.id.orEmpty()),
            CHANNEL_ALTERNATE_ID to (video?.channel?.alternateId.orEmpty()),
            CHANNEL_NAME to (video?.channel?.name.orEmpty()),
            CHANNEL_ANALYTICS_ID to (video?.channel?.identifiers?.analyticsId.orEmpty()),
            VIDEO_DURATION_MILLISECS to (video?.videoDuration?.toLong() ?: 0L),
            SPORT_NAME to (video?.sports?.firstOrNull()?.id.orEmpty()),
            EVENT_NAME to (video?.events?.firstOrNull()?.id.orEmpty()),
            COMPETITION_NAME to (video?.competitions?.firstOrNull()?.id.orEmpty()),
            USER_PACKAGES to (playback?.userInfo?.packages ?: emptyList()),
            VIDEO_CONTENT_TYPE to (video?.videoType.orEmpty().lowercase(Locale.US)),
            PROGRESS_REPORT_INTERVAL to (playback?.reportProgressInterval ?: 0L),
            SEASON_NUMBER to (video?.seasonNumber?.toString().orEmpty()),
            EPISODE_NUMBER to (video?.episodeNumber?.toString().orEmpty()),
            SCHEDULE_START_DATE to (video?.scheduleStart ?: Date(0)),
            SCHEDULE_END_DATE to (video?.scheduleEnd ?: Date(0)),
            PUBLISH_START_DATE to (video?.publishStart ?: Date(0)),
            PUBLISH_END_DATE to (video?.publishEnd ?: Date(0)),
            SSAI_INFO to (playback?.let(::serializeSsaiInfo).orEmpty()),
            SSAI_PROVIDER to (playback?.streaming?.let(::resolveSsaiProvider).orEmpty()),
            AIR_DATE to (video?.airDate ?: Date(0)),
            GENRES to getGenreNames(video?.genresTaxonomy),
            CDN to (playback?.let(::resolvePlaybackCdn).orEmpty()),
            SHOW_ANALYTICS_ID to (video?.show?.analyticsId.orEmpty()),
            VIDEO_CONTENT_PACKAGES to (video?.contentPackages?.map { it.id } ?: emptyList()),
            CHANNEL_CODE to (video?.channel?.channelCode ?: "")
        )

    /**
     * Only a Replay broadcast maps to Replay; every other StreamType2 becomes Unknown.
     */
    private fun mapBroadcastType(broadcastType: StreamType2): ContentKind {
        return if (broadcastType is StreamType2.Replay) ContentKind.Replay else ContentKind.Unknown
    }

    /**
     * Worked cases: a LIVE stream gives LivePlaybackType and starts at the beginning; START_OVER
     * with a Replay broadcast uses the start position from mediaItem, or Beginning if there is
     * none; VOD, or no stream at all, gives Vod and resumes from viewing history.
     */
    private fun resolveResumePoint(): StartPosition {
        return when (val playbackType = resolvePlaybackMode()) {
            is ContentKind.Unknown,
            is ContentKind.Replay,
            -> {
                mediaItem?.metadata?.startPosition ?: StartPosition.Beginning
            }

            is ContentKind.LivePlaybackType -> {
                StartPosition.Beginning
            }

            else -> {
                // For example, a viewing-history position of 120000 gives Position(120000); a
                // channel playback or missing history gives Position(0), not Beginning.
                val position = (playback as? SVideoPlaybackV3)?.viewingHistory?.position ?: 0L
                StartPosition.Position(startPositionMs = position)
            }
        }
    }

    /**
     * Null names become empty strings instead of being dropped, so the result has one entry per
     * taxonomy; a null list gives an empty list.
     */
    private fun getGenreNames(genres: List<STaxonomy>?): List<String> {
        return genres?.map { it.name.orEmpty() } ?: emptyList()
    }

    /**
     * This is the protection of the selected stream; it is null when streaming is null or empty,
     * or when that stream has no protection.
     */
    private fun resolveProtection(playback: SPlaybackV3): SProtection? {
        return selectCurrentStream(playback.streaming)?.protection
    }

    private fun resolveStreamType(playback: SPlaybackV3): MediaItem.StreamType2 {
        return selectStreamType(playback.streaming)
    }

    private fun resolveStreamUrl(playback: SPlaybackV3): String? {
        // Null when playback carries no streaming list.
        return playback.streaming?.let { selectStreamUrl(it) }
    }

    private fun resolveSsaiProvider(streams: List<SStreamInfo>?): String? {
        return selectCurrentStream(streams)?.provider
    }

    private fun resolvePlaybackCdn(playback: SPlaybackV3): String? {
        return playback.streaming?.let { resolveStreamCdn(it) }
    }

    /**
     * Null playback reaches resolveStreamMode with null and so counts as Vod.
     */
    private fun resolvePlaybackMode(): ContentKind {
        return when (resolveStreamMode(playback?.streaming)) {
            SStreamMode.LIVE -> ContentKind.LivePlaybackType
            SStreamMode.START_OVER -> {
                // Uses the video's broadcast type, or an empty string when there is no video.
                val broadcastType = StreamType2.fromType(video?.broadcastType.orEmpty())
                mapBroadcastType(broadcastType)
            }

            else -> ContentKind.Vod
        }
    }

    /**
     * Falls back to VOD when no stream is selected or the stream carries no mode.
     */
    private fun resolveStreamMode(streams: List<SStreamInfo>?): SStreamMode {
        return selectCurrentStream(streams)?.streamMode ?: SStreamMode.VOD
    }

    private fun resolveStreamCdn(streams: List<SStreamInfo>?): String? {
        return selectCurrentStream(streams)?.cdn
    }

    /**
     * Selects the "current stream", if any, from a list of streams:
     * 1. Narrows the list to streams with DRM protection enabled, if there are any
     * 2. Prefers the first stream of type DASH, else takes the first stream
     *
     * @param streams the list of streams to select from
     * @return the selected stream, or null if the list is null or empty
     */
    private fun selectCurrentStream(streams: List<SStreamInfo>?): SStreamInfo? {
        // DRM filtering comes before the DASH preference. Example: [HLS with DRM, DASH without,
        // DASH with DRM] narrows to [HLS with DRM, DASH with DRM], and the DASH one wins. With no
        // DRM stream at all the full list is searched, and an empty list yields null.
        val drmStreams = if (streams?.any { it.protection?.drmEnabled ?: false } == true) {
            streams.filter { it.protection?.drmEnabled ?: false }
        } else {
            streams
        }
        // Types are matched against the enum name without regard to case, so a stream typed "dash"
        // counts as DASH.
        val targetStreamType = MediaItem.StreamType2.DASH
        val dashStream = drmStreams?.firstOrNull {
            it.type.equals(targetStreamType.name, ignoreCase = true)
        }
        // The fallback is the first stream left after DRM narrowing, whatever its type.
        val anyStream = drmStreams?.firstOrNull()
        return dashStream ?: anyStream
    }

    private fun selectStreamUrl(streams: List<SStreamInfo>?): String? {
        return selectCurrentStream(streams)?.url
    }

    /**
     * A stream with a null type, or no stream at all, fails both comparisons and yields OTHER,
     * because String?.equals with a null receiver and a non-null argument returns false.
     */
    private fun selectStreamType(streams: List<SStreamInfo>?): MediaItem.StreamType2 {
        return when {
            selectCurrentStream(streams)?.type.equals(
                MediaItem.StreamType2.DASH.name,
                ignoreCase = true
            ) -> MediaItem.StreamType2.DASH

            selectCurrentStream(streams)?.type.equals(
                MediaItem.StreamType2.HLS.name,
                ignoreCase = true
            ) -> MediaItem.StreamType2.HLS

            else -> MediaItem.StreamType2.OTHER
        }
    }

    /**
     * Serializes ssaiInfo to JSON with a fresh ObjectMapper at default settings on each call; a
     * null ssaiInfo gives null, which the analytics map turns into an empty string.
     */
    private fun serializeSsaiInfo(playback: SPlaybackV3) =
        playback.ssaiInfo?.let { ObjectMapper().writeValueAsString(it) }

    /**
     * These strings are the keys of the map that buildAnalyticsMap returns; renaming a value
     * changes the key every consumer of that map looks up.
     */
    private companion object {
        const val ANALYTICS_ID = "ANALYTICS_ID"
        const val FREEWHEEL_ASSET_ID = "FREEWHEEL_ASSET_ID"
        const val CHANNEL_ID = "CHANNEL_ID"
        const val CHANNEL_ALTERNATE_ID = "CHANNEL_ALTERNATE_ID"
        const val CHANNEL_NAME = "CHANNEL_NAME"
        const val CHANNEL_ANALYTICS_ID = "CHANNEL_ANALYTICS_ID"
        const val VIDEO_DURATION_MILLISECS = "VIDEO_DURATION_MILLISECS"
        const val SPORT_NAME = "SPORT_NAME"
        const val EVENT_NAME = "EVENT_NAME"
        const val COMPETITION_NAME = "COMPETITION_NAME"
        const val USER_PACKAGES = "USER_PACKAGES"
        const val VIDEO_CONTENT_TYPE = "VIDEO_CONTENT_TYPE"
        const val PROGRESS_REPORT_INTERVAL = "PROGRESS_REPORT_INTERVAL"
        const val SEASON_NUMBER = "SEASON_NUMBER"
        const val EPISODE_NUMBER = "EPISODE_NUMBER"
        const val SCHEDULE_START_DATE = "SCHEDULE_START_DATE"
        const val SCHEDULE_END_DATE = "SCHEDULE_END_DATE"
        const val PUBLISH_START_DATE = "PUBLISH_START_DATE"
        const val PUBLISH_END_DATE = "PUBLISH_END_DATE"
        const val SSAI_INFO = "SSAI_INFO"
        const val SSAI_PROVIDER = "SSAI_PROVIDER"
        const val AIR_DATE = "AIR_DATE"
        const val GENRES = "GENRES"
        const val CDN = "CDN"
        const val SHOW_ANALYTICS_ID = "SHOW_ANALYTICS_ID"
        const val VIDEO_CONTENT_PACKAGES = "VIDEO_CONTENT_PACKAGES"
        const val CHANNEL_CODE = "CHANNEL_CODE"
    }
}

/*
 * Builds VideoMetadata from a media item's plugin data map and its optional metadata. Each field
 * is read by a fixed key. Most fields are kept only when the stored value has the expected type,
 * and otherwise fall back to null, an empty list or zero.
 */
package com.veltavo.adtech.integrations.player.helpers

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.extensions.nullIfBlank
import com.veltavo.adtech.common.extensions.toNonBlankStringOrNull
import com.veltavo.adtech.core.models.VideoMetadata
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Examples: an AIR_DATE Long is read as epoch milliseconds, a Date is kept, and a String becomes
 * null. A VIDEO_DURATION_MILLISECS stored as an Int gives Duration(0). For GENRES, listOf("Drama",
 * 3) keeps only "Drama". EPISODE_NUMBER and SEASON_NUMBER must be Int, not Long.
 */
internal fun MediaItem.toContentMetadata(): VideoMetadata = VideoMetadata(
    analyticsId = pluginData["ANALYTICS_ID"].toNonBlankStringOrNull(),
    airDate = when (val air = pluginData["AIR_DATE"]) {
        is Long -> Date(air)
        is Date -> air
        else -> null
    },
    channelAnalyticsId = pluginData["CHANNEL_ANALYTICS_ID"].toNonBlankStringOrNull(),
    channelAlternateId = pluginData["CHANNEL_ALTERNATE_ID"].toNonBlankStringOrNull(),
    channelCode = pluginData["CHANNEL_CODE"].toNonBlankStringOrNull(),
    channelId = pluginData["CHANNEL_ID"].toNonBlankStringOrNull(),
    channelName = pluginData["CHANNEL_NAME"].toNonBlankStringOrNull(),
    duration = (pluginData["VIDEO_DURATION_MILLISECS"] as? Long)?.let { Duration(it, TimeUnit.MILLISECONDS) }
        ?: Duration(0),
    episodeNumber = metadata?.extraInformation?.get("EPISODE_NUMBER") as? Int,
    episodeTitle = metadata?.title.nullIfBlank(),
    genres = (pluginData["GENRES"] as? List<Any>)
        ?.filterIsInstance<String>()
        ?: emptyList(),
    seasonNumber = metadata?.extraInformation?.get("SEASON_NUMBER") as? Int,
    showAnalyticsId = pluginData["SHOW_ANALYTICS_ID"].toNonBlankStringOrNull(),
    showTitle = metadata?.subTitle.nullIfBlank(),
    startPosition = StreamPosition(
        metadata?.startPosition?.startPositionMs ?: 0,
        TimeUnit.MILLISECONDS
    ),
    videoPackages = (pluginData["VIDEO_CONTENT_PACKAGES"] as? List<Any>)
        ?.filterIsInstance<String>()
        ?.map { it.toPackageType() }
        ?: emptyList(),
    videoType = pluginData["VIDEO_CONTENT_TYPE"].toNonBlankStringOrNull()?.toVideoType()
)

/**
 * Matching uses Locale.ROOT, so the result doesn't depend on the device locale. "free" gives FREE,
 * and any unknown value such as "PREMIUM" gives OTHER rather than being dropped.
 */
private fun String.toPackageType(): VideoMetadata.AccessLevel =
    when (this.uppercase(Locale.ROOT)) {
        "FREE" -> VideoMetadata.AccessLevel.FREE
        "REGISTERED" -> VideoMetadata.AccessLevel.REGISTERED
        else -> VideoMetadata.AccessLevel.OTHER
    }

/**
 * Unknown types give null, unlike package names, which fall back to OTHER; for example, "trailer"
 * gives TRAILER.
 */
private fun String.toVideoType(): VideoMetadata.VideoType? =
    when (this.uppercase(Locale.ROOT)) {
        "EPISODE" -> VideoMetadata.VideoType.EPISODE
        "STANDALONE" -> VideoMetadata.VideoType.STANDALONE
        "FOLLOW_UP" -> VideoMetadata.VideoType.FOLLOW_UP
        "TRAILER" -> VideoMetadata.VideoType.TRAILER
        "CLIP" -> VideoMetadata.VideoType.CLIP
        "LIVE" -> VideoMetadata.VideoType.LIVE
        "LISTING" -> VideoMetadata.VideoType.LISTING
        else -> null
    }

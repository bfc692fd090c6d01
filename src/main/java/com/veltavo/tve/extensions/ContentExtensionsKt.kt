package com.veltavo.tve.extensions

import android.content.Context
import com.veltavo.ahcgo.R
import com.veltavo.luna.data.models.Video
import com.veltavo.videoplayer.common.contentmodel.MediaItem2
import com.veltavo.videoplayer.common.core.ContentKind
import java.util.Calendar
import java.util.concurrent.TimeUnit

val Video.isLiveOrLiveListing
    get() = isLive || isAvailable

fun Video.formatDurationText(context: Context): String {
    return videoDuration?.toInt()?.let {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(it.toLong()).toInt()
        if (minutes < 60) {
            context.getString(R.string.season_episode_min, minutes)
        } else {
            context.getString(
                R.string.season_episode_hr_min, minutes / 60, minutes % 60
            )
        }
    } ?: ""
}

val Video.liveProgress: Int
    get() {
        val elapsedTime = Calendar.getInstance().timeInMillis - (scheduleStart?.time ?: 0L)
        val duration = (scheduleEnd?.time ?: 1L) - (scheduleStart?.time ?: 0L)

        return elapsedTime.percentOfLong(duration)
    }

/**
 * Watched percentage; live content is measured against its schedule.
 */
val Video.progress: Int
    get() = if (isLiveOrLiveListing) {
        liveProgress
    } else {
        (viewingHistory?.startOverPosition ?: 0)
            .percentOfInt(videoDuration?.toInt() ?: 1)
    }

fun Video?.getSeasonEpisodeAccessibilityText(context: Context): String {
    val seasonNumber = this?.seasonNumber
    return if (this != null && seasonNumber != null) {
        context.getString(
            R.string.season_episode_acc_format,
            this.seasonNumber,
            episodeNumber?.toInt() ?: 1
        )
    } else ""
}

fun Video.isPlaybackAllowed(): Boolean {
    return if (isLiveOrLiveListing) {
        channel?.playbackAllowed ?: false
    } else {
        playbackAllowed
    }
}

fun Video.toVideoContentModel(): MediaItem2.Metadata2 {
    return MediaItem2.Metadata2(
        title = title ?: "",
        subtitle = show?.name ?: "",
        playbackType = if (isListing) ContentKind.LivePlaybackType else ContentKind.VodPlaybackType,
        backgroundImageUrl = images.firstOrNull()?.src ?: "",
        customMetadata = mutableMapOf(
            "SEASON_NUMBER" to seasonNumber,
            "EPISODE_NUMBER" to episodeNumber
        )
    )
}

val Video.firstContentRatingCode
    get() = contentRatings.firstOrNull()?.code

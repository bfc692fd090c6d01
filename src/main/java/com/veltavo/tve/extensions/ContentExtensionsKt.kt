/*
 * Extension members that derive display and playback values from a Video: duration text, watch
 * progress, accessibility labels, playback permission and the metadata handed to the player. Live
 * or listing items are handled differently from on-demand ones. Their progress is measured against
 * the schedule window, and their playback permission comes from the channel.
 */
package com.veltavo.tve.extensions

import android.content.Context
import com.veltavo.ahcgo.R
import com.veltavo.luna.data.models.Video
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.ContentKind
import java.util.Calendar
import java.util.concurrent.TimeUnit

val Video.isLiveOrLiveListing
    get() = isLive || isAvailable

fun Video.formatDurationText(context: Context): String {
    // Milliseconds are truncated to whole minutes: 5,400,000 ms is 90 minutes, which is formatted
    // with hours 1 and minutes 30. A null duration gives an empty string.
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
        // Gives the percent of the schedule window already elapsed. Start 10:00, end 11:00 and now
        // 10:15 gives 25. Nothing clamps the result, so it is negative before the start and above
        // 100 after the end.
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
        (viewingHistory?.position?.toInt() ?: 0)
            .percentOfInt(videoDuration?.toInt() ?: 1)
    }

fun Video?.getSeasonEpisodeAccessibilityText(context: Context): String {
    val seasonNumber = this?.seasonNumber
    // A null receiver or a null season number yields an empty string, and a missing episode number
    // falls back to 1.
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
        // Live items take permission from their channel, and a missing channel means not allowed.
        channel?.playbackAllowed ?: false
    } else {
        playbackAllowed
    }
}

fun Video.toVideoContentModel(): MediaItem.Metadata {
    return MediaItem.Metadata(
        title = name ?: "",
        subTitle = show?.name ?: "",
        videoStreamType = if (isListing) ContentKind.LivePlaybackType else ContentKind.VodPlaybackType,
        thumbnailUrl = images.firstOrNull()?.src ?: "",
        // The player's map holds no nulls, so a missing season or episode number is left out.
        extraInformation = mutableMapOf<String, Any>().apply {
            seasonNumber?.let { put("SEASON_NUMBER", it) }
            episodeNumber?.let { put("EPISODE_NUMBER", it) }
        }
    )
}

val Video.firstContentRatingCode
    get() = contentRatings.firstOrNull()?.code

/*
 * Builds card, up-next and accessibility text for videos from nullable ListVideoModel and
 * VideoPlayerMetadataModel receivers, so a null receiver or field yields an empty string or a
 * fixed default instead of failing. Most functions fill Context.getString format resources with
 * model fields, prefixing optional parts with two spaces only when present so that missing parts
 * collapse. Season and episode labels fall back to episode 1 when only the season is known, and
 * duration text truncates milliseconds to whole minutes before splitting at 60.
 */
package com.veltavo.tve.extensions

import android.content.Context
import com.veltavo.ahcgo.R
import com.veltavo.common.datetime.DateFormatter
import com.veltavo.common.isNotNull
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.models.VideoPlayerMetadataModel
import com.veltavo.tve.ui.components.utils.DisplayHelper
import java.util.concurrent.TimeUnit

fun ListVideoModel?.buildCardContentRating(context: Context): String =
    if (this == null) {
        ""
    } else {

        // Live cards show only rating and descriptors, leaving the last two format slots blank.
        val contentRating: String = if (isLive) {
            context.getString(
                R.string.standard_card_content_rating,
                parentalRating ?: "",
                contentDescriptors?.let { "  $it" } ?: "",
                "",
                ""
            )
        } else if (isClip) {
            // Clips add the air date but never a duration.
            context.getString(
                R.string.standard_card_content_rating,
                parentalRating ?: "",
                contentDescriptors?.let { "  $it" } ?: "",
                getFormattedAirDate()?.let { "  $it" } ?: "",
                ""
            )
        } else {
            // Other videos lead with the duration, so the rating shifts one slot and takes a
            // two-space prefix like the later parts.
            context.getString(
                R.string.standard_card_content_rating,
                getDurationText(context),
                parentalRating?.let { "  $it" } ?: "",
                contentDescriptors?.let { "  $it" } ?: "",
                getFormattedAirDate()?.let { "  $it" } ?: ""
            )
        }
        contentRating
    }

/**
 * A null receiver or season number gives an empty label even when an episode number exists.
 */
fun ListVideoModel?.getSeasonEpisodeLabel(context: Context): String =
    this?.seasonNumber?.formatSeasonEpisode(context, episodeNumber).orEmpty()

fun VideoPlayerMetadataModel?.getUpNextSeasonEpisodeLabel(context: Context): String =
    this?.seasonNumber?.formatSeasonEpisode(context, episodeNumber).orEmpty()

/**
 * For season 2 with a null episode number, the resource is filled with 2 and 1.
 */
fun Int?.formatSeasonEpisode(context: Context, episodeNumber: Int?): String =
    this?.let {
        context.getString(
            R.string.season_episode_reference_format,
            this,
            episodeNumber ?: 1
        )
    }.orEmpty()

fun ListVideoModel?.getSeasonEpisodeVideoTitle(context: Context): String =
    this?.seasonNumber?.let {
        context.getString(
            R.string.season_episode_video_title_reference_format,
            it,
            episodeNumber ?: 1,
            title
        )
    }.orEmpty()

/**
 * Single-season shows drop the season part, while others use the same season and episode format as
 * formatSeasonEpisode.
 */
fun ListVideoModel?.getEpisodeReferenceLabel(context: Context): String =
    this?.seasonNumber?.let {
        context.run {
            if (isSingleSeasonShow) {
                context.getString(R.string.episode_reference_format, episodeNumber ?: 1)
            } else {
                getString(R.string.season_episode_reference_format, it, episodeNumber ?: 1)
            }
        }
    }.orEmpty()

fun ListVideoModel?.getDurationText(context: Context): String {
    // Truncated to whole minutes; a null model or duration counts as 0 minutes.
    val durationMinutes = TimeUnit.MILLISECONDS.toMinutes(this?.videoDuration?.toLong() ?: 0)
    // For 125 minutes the hour format gets 2 and 5, while 59 minutes stays in the minute format.
    return if (durationMinutes < 60)
        context.getString(R.string.season_episode_min, durationMinutes)
    else
        context.getString(
            R.string.season_episode_hr_min,
            durationMinutes / 60,
            durationMinutes % 60
        )
}

fun ListVideoModel?.getContentDescriptionDuration(context: Context): String {
    // Uses the same split as getDurationText, but with resources meant for content descriptions.
    val durationMinutes = TimeUnit.MILLISECONDS.toMinutes(this?.videoDuration?.toLong() ?: 0)
    return if (durationMinutes < 60)
        context.getString(R.string.content_description_season_episode_min, durationMinutes)
    else
        context.getString(
            R.string.content_description_season_episode_hr_min,
            durationMinutes / 60,
            durationMinutes % 60
        )
}

/**
 * Returns null rather than an empty string when there is no air date, which lets
 * buildCardContentRating drop that slot.
 */
fun ListVideoModel?.getFormattedAirDate() = this?.airDate?.let {
    DisplayHelper.formatShortDate(it)
}

fun ListVideoModel?.getFormattedAirDay() = this?.airDate?.let {
    DisplayHelper.formatLongDate(it)
}

fun ListVideoModel?.getUpNextContentRating(context: Context): String {

    val contentRating: String =
        context.getString(
            R.string.up_next_content_rating,
            this?.parentalRating ?: "",
            this?.contentDescriptors?.let { "  $it" } ?: ""
        )

    return contentRating
}

/**
 * Progress counts only when both schedule bounds are set, so scheduleStart and scheduleEnd gate
 * any stored progress.
 */
fun ListVideoModel.getPositionOrZero(): Int = if (scheduleStart != null && scheduleEnd != null) {
    progress ?: 0
} else {
    0
}

/**
 * A missing model or start time yields a fixed placeholder time string.
 */
fun ListVideoModel?.getAvailabilityStartTime(): String =
    this?.scheduleStart?.let {
        DateFormatter.formatScheduleTime(it)
    } ?: "00:00 AM"

fun ListVideoModel?.getAccessibilityEpisodeLabel(context: Context): String =
    this?.seasonNumber?.let {
        context.getString(
            R.string.season_episode_acc_format,
            seasonNumber,
            episodeNumber ?: 1
        )
    }.orEmpty()

/**
 * More than one season gives a season and episode label, otherwise only the episode number or an
 * empty string. A null show or season list also gives an empty string.
 */
fun ListVideoModel?.getEpisodeLabel(context: Context): String {
    return this?.let { video ->
        video.show?.seasonNumbers?.let { seasons ->
            if (seasons.size > 1) {
                video.getSeasonEpisodeLabel(context)
            } else {
                if (video.episodeNumber.isNotNull()) {
                    context.getString(
                        R.string.episode_reference_format,
                        video.episodeNumber
                    )
                } else {
                    ""
                }
            }
        }
    } ?: ""
}

/**
 * Mirrors getEpisodeLabel, but reads the season list from showSeasonNumbers.
 */
fun VideoPlayerMetadataModel?.getUpNextEpisodeLabel(context: Context): String {
    return this?.let { metadata ->
        metadata.showSeasonNumbers?.let { seasons ->
            if (seasons.size > 1) {
                metadata.getUpNextSeasonEpisodeLabel(context)
            } else {
                if (metadata.episodeNumber.isNotNull()) {
                    context.getString(
                        R.string.episode_reference_format,
                        metadata.episodeNumber
                    )
                } else {
                    ""
                }
            }
        }
    } ?: ""
}

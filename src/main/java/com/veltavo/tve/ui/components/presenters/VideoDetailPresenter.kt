package com.veltavo.tve.ui.components.presenters

import com.veltavo.tve.ui.components.models.VideoPlayerMetadataModel
import java.util.concurrent.TimeUnit

/**
 * Works out the video detail's runtime (whole minutes, or hours and minutes from one hour on) and
 * season/episode label, and hands them to the view's listeners.
 */
class VideoDetailPresenter {

    private var seasonListener: ((String) -> Unit)? = null
    private var runtimeMinutesListener: ((Long) -> Unit)? = null
    private var runtimeHourMinutesListener: ((Pair<Long, Long>) -> Unit)? = null

    fun setSeasonListener(listener: (String) -> Unit) {
        seasonListener = listener
    }

    fun setRuntimeMinutesListener(listener: (Long) -> Unit) {
        runtimeMinutesListener = listener
    }

    fun setRuntimeHourMinutesListener(listener: (Pair<Long, Long>) -> Unit) {
        runtimeHourMinutesListener = listener
    }

    fun setModel(model: VideoPlayerMetadataModel) {
        val duration = model.videoDuration ?: return
        val minutes = TimeUnit.MILLISECONDS.toMinutes(duration.toLong())
        if (minutes < MINUTES_PER_HOUR) {
            runtimeMinutesListener?.invoke(minutes)
        } else {
            runtimeHourMinutesListener?.invoke(minutes / MINUTES_PER_HOUR to minutes % MINUTES_PER_HOUR)
        }
    }

    /** The season/episode label; an empty one is not shown. */
    fun setContentDescription(seasonEpisodeLabel: String) {
        if (seasonEpisodeLabel.isNotEmpty()) seasonListener?.invoke(seasonEpisodeLabel)
    }

    private companion object {
        const val MINUTES_PER_HOUR = 60L
    }
}

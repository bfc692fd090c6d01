package com.veltavo.adtech.comscore.domain.models

/**
 * This interface describes all data we can get from the player and provide to comscore
 * about specific video Episode/Show title
 */
interface BroadcastContentMetadata : ContentMetadata2 {

    /**
     * the current season number with leading zeros, e.g. 01
     */
    val seasonNumber: String?

    /**
     * the current episode number with leading zeroes, e.g. 001
     */
    val episodeNumber: String?

    /**
     *  The airing date
     */
    val airingDate: AiringDate?

    /**
     *  The airing time
     */
    val airingTime: AiringTime?

    /**
     * Episode asset ID title
     */
    val episodeId: String?

    /**
     * Episode title
     */
    val episodeTitle: String?

    /**
     * Series name
     */
    val seriesName: String?

    /**
     * Original airing date
     */
    val originalAiringDate: AiringDate?

    /**
     * Original airing time
     */
    val originalAiringTime: AiringTime?

    /**
     * Whether the video is an episode
     */
    val isEpisode: Boolean

    /**
     * Built from a UTC calendar, so hours run 0 to 23 in UTC, not in device local time.
     */
    data class AiringTime(val hours: Int, val minutes: Int)

    /**
     * The month is 1-based, e.g. January is 1, unlike java.util.Calendar.
     */
    data class AiringDate(val year: Int, val month: Int, val day: Int)
}

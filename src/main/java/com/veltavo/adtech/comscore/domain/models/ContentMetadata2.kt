package com.veltavo.adtech.comscore.domain.models

import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.common.Duration
import java.util.concurrent.TimeUnit

/**
 * This interface describes all data we can get from the player and provide to comscore
 */
sealed interface ContentMetadata2 {
    /**
     * identifier representing the video
     */
    val uniqueId: String

    /**
     * The comscore website ID
     */
    val siteId: String

    /**
     * value from mapping table
     */
    val dictionaryClassificationC3: String

    /**
     * value from mapping table
     */
    val dictionaryClassificationC4: String

    /**
     * value from mapping table
     */
    val dictionaryClassificationC6: String

    /**
     * Station code; for livestreams, a station/name code is inserted here.
     */
    val stationCode: String

    /**
     * Whether the content is on demand or linear
     */
    val streamType: StreamType2

    /**
     * Human-recognized name for the given content title in the video
     */
    val videoName: String

    /**
     * Length of the content
     */
    val length: Long

    /**
     * Content type of the media
     */
    val mediaFormat: ContentType?

    /**
     * Program format constants. Note the ten-minute threshold separating Short and Long Form On Demand
     */
    val programFormat: ProgramFormat

    /**
     * Distribution category
     */
    val distribution: DistributionType
        get() = DistributionType.TV_AND_ONLINE

    /**
     * [x]px x [y]px
     */
    val playerDimensions: Dimensions

    /**
     * custom labels
     */
    val customLabels: Map<String, String>

    /**
     * Shared by every implementation so the short/long form cut-off is decided in one place.
     */
    companion object {
        /**
         *  Ten-minute threshold to determine whether “Video” = “Short-Form On-Demand Content”
         */
        val shortFormThreshold: Duration = Duration(10, TimeUnit.MINUTES)
    }

    /**
     * Comscore's own stream type, separate from the core StreamType2 used by the ad mapper; the
     * two are not interchangeable.
     */
    enum class StreamType2 {
        ON_DEMAND,
        LINEAR
    }

    /**
     * An on-demand video of exactly ten minutes is still SHORT_FORM_ON_DEMAND because the
     * comparison is inclusive, e.g. 600000 ms gives short form and 600001 ms gives long form.
     */
    enum class ProgramFormat {
        /**
         * Video <= [shortFormThreshold]
         */
        SHORT_FORM_ON_DEMAND,

        /**
         * Video > [shortFormThreshold]
         */
        LONG_FORM_ON_DEMAND,

        /**
         * Live
         */
        LIVE
    }

    /**
     * None of the shown implementations set a value here by default; mediaFormat stays null unless
     * a caller passes one.
     */
    enum class ContentType {
        FULL_CONTENT_GENERIC,
        PARTIAL_CONTENT_GENERIC,
        FULL_CONTENT_EPISODE,
        PREVIEW_EPISODE
    }

    /**
     * Implementations get TV_AND_ONLINE from the interface getter unless they override
     * distribution.
     */
    enum class DistributionType {
        TV_AND_ONLINE,
        EXCLUSIVELY_ONLINE,
    }
}

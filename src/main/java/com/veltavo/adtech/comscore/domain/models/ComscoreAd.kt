package com.veltavo.adtech.comscore.domain.models

/**
 * Represents advert metadata relevant to comscore.
 */
interface ComscoreAd {
    /**
     * The duration of the advert in milliseconds
     */
    val length: Long

    /**
     * Where the advert was placed relative to the content video
     */
    val placement: AdPlacement?

    /**
     * Whether this instance of the ad is 'national' or 'local'. This indicates to comscore how many viewers could potentially view the ad
     */
    val reach: AdReach

    /**
     * The unique identifier of this ad.
     */
    val uniqueId: String?

    /**
     * The identifier of the advert.
     */
    val adId: String?

    /**
     * whether this ad appeared multiple times in the user’s session
     */
    val multiplicity: AdMultiplicity

    /**
     * The comscore website ID
     */
    val siteId: String?

    /**
     * The title of the advert
     */
    val title: String?

    /**
     * custom labels
     */
    val customLabels: Map<String, String>

    /**
     * Where the ad was placed
     */
    enum class AdPlacement {
        // LIVE and OTHER are only produced for non-VOD streams, from the ad type; the ON_DEMAND
        // values are only produced for VOD streams, from the break type. A VOD break that is none
        // of pre, mid or post roll gets no placement at all, so the property is nullable.
        LIVE,
        OTHER,

        ON_DEMAND_PRE_ROLL,
        ON_DEMAND_MID_ROLL,
        ON_DEMAND_POST_ROLL
    }

    /**
     * How widely impressed the ad is
     */
    enum class AdReach {
        /**
         * Whenever this ad is presented as part of the overall session,
         * whether it was live or on-demand,  this field should be tagged.
         */
        NATIONAL
    }

    /**
     * How many times this ad occurred in the session
     */
    enum class AdMultiplicity {
        /**
         * Sum total of all times a given ad appeared within the playback session
         */
        MULTIPLE
    }
}

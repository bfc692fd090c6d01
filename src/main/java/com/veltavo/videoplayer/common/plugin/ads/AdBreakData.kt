package com.veltavo.videoplayer.common.plugin.ads

/**
 * A base ad break info class, used to hold information related to ad breaks.
 */
sealed class AdBreakData {
    /**
     * An extension of [AdBreakData] for ad specific data.
     */
    sealed class AdBreakInfo2 : AdBreakData() {
        /**
         * A no-ads info object.
         */
        object EmptyAdInfo : AdBreakInfo2()

        /**
         * Class to hold ad break related metadata.
         *
         * @param numOfAdsInBreak The number of ads in the ad break.
         * @param breakDurationMs The duration of the entire ad break.
         * @param adIndexInBreak The ad index in the break.
         * @param adDurationMs The duration of the ad (from the beginning of the ad to the end of the ad).
         * @param clickThroughUrl The url representing what to open on an ad click.
         * @param adEndInStreamTimeMs The time when the ad will end in the content stream.
         * @param isInteractiveAd Set to true if this ad is an interactable ad format.
         * @param interactiveAdProvider The name of the provider ('Company LLC').
         * @param interactiveAdCreative The name of the interactive ad itself.
         * @param adBreakTimeOffset The time offset of the ad break.
         * @param adSlotEndTimeInStreamMs The time when the ad slot will end in the content stream.
         */
        class AdMetadata internal constructor(
            val numOfAdsInBreak: Int?,
            val breakDurationMs: Long?,
            val adIndexInBreak: Int?,
            val adDurationMs: Long?,
            val clickThroughUrl: String?,
            val adEndInStreamTimeMs: Long,
            val isInteractiveAd: Boolean,
            val interactiveAdProvider: String?,
            val interactiveAdCreative: String?,
            val adBreakTimeOffset: Long?,
            val adSlotEndTimeInStreamMs: Long?
        ) : AdBreakInfo2()

        /**
         * Class to hold ad break related information for the entire group of ads within an adbreak.
         * @param numAdsInBreak the total number of ads that will play during the break.
         * @param breakDurationMs the total amount of time (in milliseconds) for remaining ads to be played in the break.
         * @param adEndInStreamTimeMs The time when the ad will end in the content stream.
         */
        class AdBreakSummary internal constructor(
            val numAdsInBreak: Int,
            val breakDurationMs: Long,
            val adEndInStreamTimeMs: Long
        ) : AdBreakInfo2()
    }
}

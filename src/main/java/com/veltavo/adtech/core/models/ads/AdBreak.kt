/*
 * Models one ad break: its linear ads, total length, stream offset, placement kind and two lists
 * of event strings, with short string forms for logging.
 */
package com.veltavo.adtech.core.models.ads

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition

data class AdBreak(
    val breakId: String,
    val linearAds: List<LinearAd>,
    val duration: Duration,
    val timeOffset: StreamPosition,
    val type: BreakType,
    val position: String,
    val events: BreakEvents
) {
    data class BreakEvents(
        val impressions: List<String>,
        val complete: List<String>
    ) {
        /**
         * Prints under the name Events rather than BreakEvents.
         */
        override fun toString() = "Events(impressions=$impressions, complete=$complete)"
    }

    /**
     * Gives id, ad count, duration and offset, such as "b1 - 2 ads, <duration> long @ <offset>";
     * type, position and events are left out.
     */
    override fun toString(): String =
        "$breakId - ${linearAds.count()} ads, $duration long @ $timeOffset"

    /**
     * Each label is the lowercase form of its constant's name.
     */
    enum class BreakType(val label: String) {
        PREROLL("preroll"),
        MIDROLL("midroll"),
        POSTROLL("postroll"),
        UNKNOWN("unknown")
    }
}

package com.veltavo.adtech.adsparx.module

import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.timeline.build
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import timber.log.Timber

/**
 * merge new list of [AdBreak] received from AdSparx provided timeline
 * with the previous list of [AdBreak]. It will update timeline forecast based on
 * the new list.
 */
fun mergeAdBreaks(
    newBreaks: List<AdBreak>,
    previousTimeline: TimelineInfo
): TimelineInfo {

    // New breaks are added to the old ones and not deduplicated, so a break returned again shows
    // up twice.
    val updatedAdBreaks = if (newBreaks.isNotEmpty()) {
        val adBreaks = previousTimeline.adBreaks + newBreaks
        adBreaks.sortedBy { it.timeOffset }
    } else {
        previousTimeline.adBreaks
    }

    // The forecast is rebuilt only when the break list has changed; otherwise the previous
    // forecast is reused.
    val updatedTimeline = if (updatedAdBreaks != previousTimeline.adBreaks) {
        build(updatedAdBreaks)
    } else {
        previousTimeline.entries
    }

    Timber.d(
        "AdSparx Updated Breaks: ${updatedAdBreaks.size} " +
            "\n ${updatedAdBreaks.foldIndexed("") { i, acc, it -> acc + "$i @ ${it.timeOffset} (${it.duration} long), " }}"
    )

    return object : TimelineInfo {
        override val entries: List<TimelineEntry> = updatedTimeline
        override val adBreaks: List<AdBreak> = updatedAdBreaks
    }
}

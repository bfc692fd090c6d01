/*
 * Holds the mutable ad-skip state that AdSkipCalculator reads: the breaks, which of them were
 * watched, and the timeline entries used to place them.
 */
package com.veltavo.adtech.adskip

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.timeline.TimelineEntry

/**
 * Watched breaks are tracked by breakId, while watchedSlots holds indexes into allAdBreaks.
 */
data class AdSkipState(
    var allAdBreaks: List<AdBreak> = emptyList(),
    var watchedAdBreakIds: Set<String> = mutableSetOf(),
    var adBreakTimelineEntries: List<TimelineEntry.AdBreakEntry> = emptyList(),
    var chapterTimelineEntries: List<TimelineEntry.ChapterEntry> = emptyList(),
    var watchedSlots: MutableSet<Int> = mutableSetOf(),
    var slotBeingWatched: Int? = null,
    var desiredSeekTime: StreamPosition? = null
) {
    override fun toString(): String {
        var string = "\n Ad Breaks: ${allAdBreaks.size}"
        allAdBreaks.forEach {
            // indexOf gives the first equal break, so duplicate breaks share an index in this
            // output.
            val index = allAdBreaks.indexOf(it)
            val breakWatched = watchedAdBreakIds.contains(it.breakId)
            val slotWatched = watchedSlots.contains(allAdBreaks.indexOf(it))
            string += "\n $index : $it"
            if (breakWatched) {
                string += "\n   - BREAK watched"
            }
            if (slotWatched) {
                string += "\n   - SLOT watched"
            }
        }
        return string
    }
}

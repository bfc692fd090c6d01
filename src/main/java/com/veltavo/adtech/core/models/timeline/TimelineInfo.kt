package com.veltavo.adtech.core.models.timeline

import com.veltavo.adtech.core.models.ads.AdBreak

/**
 * The representable timeline information.
 */
interface TimelineInfo {

    companion object {
        /**
         * A single shared instance, so every empty() call returns the same object.
         */
        private val instance = object : TimelineInfo {
            override val entries: List<TimelineEntry> = emptyList()
            override val adBreaks: List<AdBreak> = emptyList()
        }

        fun empty(): TimelineInfo = instance
    }

    /**
     * Derived timeline entries.
     */
    val entries: List<TimelineEntry>

    /**
     * Ad breaks related to this timeline.
     */
    val adBreaks: List<AdBreak>
}

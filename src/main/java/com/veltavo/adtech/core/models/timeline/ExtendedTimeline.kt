/*
 * Adds a pause ad to TimelineInfo that defaults to null, and supplies a shared empty instance with
 * no entries or ad breaks that keeps that null default.
 */
package com.veltavo.adtech.core.models.timeline

import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.Chapter
import com.veltavo.adtech.core.models.ads.PauseAd

interface ExtendedTimeline : TimelineInfo {
    companion object {
        val empty = object : ExtendedTimeline {
            override val entries: List<TimelineEntry> = emptyList()
            override val adBreaks: List<AdBreak> = emptyList()
            private val chapters: List<Chapter> = emptyList()
        }
    }

    /**
     * The pause ad, if available.
     */
    val pauseAd: PauseAd?
        get() = null
}

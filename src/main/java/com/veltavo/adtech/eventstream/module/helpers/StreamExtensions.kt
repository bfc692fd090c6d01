package com.veltavo.adtech.eventstream.module.helpers

import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.core.models.ClosedCaptionSettings
import com.veltavo.adtech.core.models.timeline.ExtendedTimeline

/**
 * Android TV and Fire TV report full screen regardless of the player's own flag; every other
 * platform defers to the event.
 */
internal fun Platform.eventStreamIsAlwaysFullScreen() =
    when (this) {
        Platform.ANDROIDTV -> true
        Platform.FIRETV -> true
        else -> false
    }

// The language is only reported while captions are enabled.
internal val ClosedCaptionSettings.eventStreamLanguageCode: String?
    get() = if (this.enabled) {
        this.languageCode
    } else {
        null
    }

// Total number of linear ads across all ad breaks.
internal val ExtendedTimeline.eventStreamPlannedAds: Int
    get() = adBreaks.fold(0) { acc, adBreak -> acc + adBreak.linearAds.size }

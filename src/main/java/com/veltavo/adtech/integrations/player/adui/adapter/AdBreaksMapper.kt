/*
 * Converts domain ad breaks into the player's ad break type. Only breaks with a duration are kept,
 * and each start is expressed as content time in milliseconds.
 */
package com.veltavo.adtech.integrations.player.adui.adapter

import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.hasDuration
import com.veltavo.adtech.core.models.toContentTime
import com.veltavo.videoplayer.common.ads.AdBreak as LunaAdBreak

/**
 * NOTE internal API. Please do not use directly.
 */
internal fun toLunaAdBreaks(adBreaks: List<AdBreak>): List<LunaAdBreak> {
    // The unfiltered list is passed to toContentTime, so breaks dropped by the filter still reach
    // that position conversion.
    return adBreaks
        .filter { it.hasDuration() }
        .map { adBreak ->
            LunaAdBreak(
                startPositionMs = adBreak.timeOffset.toContentTime(adBreaks).millis,
                durationMs = adBreak.duration.millis,
            )
        }
}

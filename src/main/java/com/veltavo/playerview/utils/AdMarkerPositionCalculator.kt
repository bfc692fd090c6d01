package com.veltavo.playerview.utils

import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.playerview.controls.ui.AdAwareTimeBar
import com.veltavo.playerview.toPx
import com.veltavo.videoplayer.DimenIds
import com.google.android.exoplayer2.util.Util

/**
 * Calculate the desired position of an ad marker on a time bar
 */
internal class AdMarkerPositionCalculator(private val playerTimeConversionUtil: CastPositionMapper) {

    /**
     * Returns a pixel x-position on the time bar, or 0 when the truncated duration is 0.
     */
    fun getAdMarkerPosition(
        adMarkerTimesMs: Long,
        scrubberTimeBar: AdAwareTimeBar,
        assetDuration: Long,
        adMarkerWidth: Int
    ): Int {
        val padding = getTimeBarPadding(scrubberTimeBar)

        // Calculate the position at the scrubber bar where the user will be able to drag
        val drawableAreaStart = padding / 2

        // The mapper's offset is removed from the duration, and the result is floored at 0 so a
        // larger offset can't produce a negative span.
        val truncatedAssetDuration = Math.max(0L, assetDuration - playerTimeConversionUtil.offset)
        val halfAdMarkerWidth = adMarkerWidth / 2
        // The marker time is clamped into [0, truncatedAssetDuration] so it never lands past
        // either end of the bar.
        val trueTimeMs = Util.constrainValue(adMarkerTimesMs, 0, truncatedAssetDuration)
        val drawableAreaWidth = scrubberTimeBar.width - padding

        // Without a duration there is no position to calculate
        if (truncatedAssetDuration == 0L) return 0

        // Calculate the position of the marker relative to the start of the scrubber
        val markerOffset = (drawableAreaWidth * trueTimeMs / truncatedAssetDuration).toInt()

        // Calculate the position on the screen
        return drawableAreaStart + markerOffset + halfAdMarkerWidth
    }

    /**
     * Falls back to 12dp in pixels whenever the dimension lookup throws for any reason.
     */
    private fun getTimeBarPadding(scrubberTimeBar: AdAwareTimeBar) =
        try {
            scrubberTimeBar.resources.getDimensionPixelSize(DimenIds.timeBarPadding)
        } catch (e: Exception) {
            12.toPx
        }
}

/*
 * Parses the debug-overlay trigger patterns from string resources once, when the object is
 * constructed.
 */
package com.veltavo.debugoverlay

import android.content.Context
import com.veltavo.videoplayer.R

internal class DebugTriggerPatternProvider(context: Context) {
    /**
     * A comma list such as "3,2" becomes touch-count patterns 3 then 2; a non-integer entry throws
     * during construction.
     */
    val touchPatterns =
        context.getString(R.string.debug_overlay_triggering_pattern)
            .split(",")
            .map { DebugTriggerPattern.TouchCountPattern(it.toInt()) }
            .toMutableList()

    /**
     * Each entry is "count,seconds", so "4,1.5" gives keyCode 4 and duration 1.5; any field after
     * the first overwrites the duration.
     */
    val durationPatterns: List<DebugTriggerPattern.DurationPattern> =
        context.resources.getStringArray(R.array.debug_overlay_duration_triggering_pattern)
            .fold(ArrayList()) { acc: ArrayList<DebugTriggerPattern.DurationPattern>, s ->
                var touchCount = 0
                var durationSecs = 0f
                s.split(",").forEachIndexed { index, s1 ->
                    when (index) {
                        0 -> touchCount = s1.toInt()
                        else -> durationSecs = s1.toFloat()
                    }
                }
                acc.add(
                    DebugTriggerPattern.DurationPattern(
                        keyCode = touchCount,
                        duration = durationSecs
                    )
                )
                acc
            }
}

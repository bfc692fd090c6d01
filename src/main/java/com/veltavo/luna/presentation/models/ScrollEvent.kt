package com.veltavo.luna.presentation.models

/**
 * Scroll state of a page list: the summed vertical offset and the first (partly / fully) visible
 * positions, -1 when none.
 */
data class ScrollEvent(
    val scrollOffsetY: Int,
    val firstVisiblePosition: Int = -1,
    val firstFullyVisiblePosition: Int = -1
)

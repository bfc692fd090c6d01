package com.veltavo.adtech.adskip

import com.veltavo.adtech.common.StreamPosition

/**
 * What to do at a chapter end: whether to seek, where to, why, and the trigger-time cap after it.
 */
data class SeekOnChapterEndState(
    val triggerTimeCapAfterSeeking: StreamPosition?,
    val shouldSeek: Boolean,
    val positionToSeekTo: StreamPosition,
    val seekReason: SeekReason
)

package com.veltavo.videoplayer.common.ads

/**
 * Builds the time bar's ad group times from the stream's ad breaks: one marker at each break's start.
 */
object TimelineBuilder {
    fun build(adBreaks: List<AdBreak>): LongArray = adBreaks.map { it.startPositionMs }.toLongArray()
}

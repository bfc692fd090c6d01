package com.veltavo.videoplayer.common.ads

/**
 * Builds the time bar's ad group times from the stream's ad breaks: one marker where each break plays,
 * in stream time as the bar runs (its content position plus the breaks played before it).
 */
object TimelineBuilder {
    fun build(adBreaks: List<AdBreak>): LongArray {
        var adTimeBefore = 0L
        return adBreaks.map { (it.startPositionMs + adTimeBefore).also { _ -> adTimeBefore += it.durationMs } }.toLongArray()
    }
}

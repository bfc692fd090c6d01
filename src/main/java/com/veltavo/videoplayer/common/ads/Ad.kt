package com.veltavo.videoplayer.common.ads

/**
 * One ad on the content timeline.
 */
data class Ad(val durationMs: Long, val startTimeMs: Long)

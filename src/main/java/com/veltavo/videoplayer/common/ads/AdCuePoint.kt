package com.veltavo.videoplayer.common.ads

/**
 * Where an ad break sits on the content timeline.
 */
data class AdCuePoint(val positionMs: Long)

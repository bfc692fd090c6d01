package com.veltavo.videoplayer.common.plugin.ads.ssai

/**
 * Converts between the player's time line and the stream time line of a stream with stitched ads.
 */
interface PositionConverter {
    fun convertToContentTime(positionInStreamTimeMs: Long): Long

    fun playerTimeMs(): Long
}

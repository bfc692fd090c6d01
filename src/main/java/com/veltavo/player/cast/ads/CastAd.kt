package com.veltavo.player.cast.ads

/**
 * An ad break on the receiver: its position in the content and its length, in milliseconds.
 */
data class CastAd(
    val positionInMs: Long,
    val durationInMs: Long
)

/*
 * Playback position and duration in milliseconds, with an optional program date-time.
 */
package com.veltavo.videoplayer.common.contentmodel

data class MediaPosition(
    val positionMs: Long,
    val durationMs: Long,
    val programDateTimeMs: Long?
)

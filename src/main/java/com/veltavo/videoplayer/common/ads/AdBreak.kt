package com.veltavo.videoplayer.common.ads

/**
 * An ad break in the stream, as the SSAI plugin reports it for the player's time bar.
 *
 * @property startPositionMs where the break starts, in content time (the ad time before it left out).
 * @property durationMs how long the break lasts.
 */
data class AdBreak(val startPositionMs: Long, val durationMs: Long)

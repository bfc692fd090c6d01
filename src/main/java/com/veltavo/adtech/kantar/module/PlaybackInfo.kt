/*
 * A read-only view of player size, liveness, duration and current position for tracking.
 */
package com.veltavo.adtech.kantar.module

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition

interface PlaybackInfo {
    val width: Int
    val height: Int
    val isLive: Boolean
    val duration: Duration
    val position: StreamPosition
}

/*
 * Mutable playback snapshot with zero position and duration, ad state unknown (null) until set,
 * and not started.
 */
package com.veltavo.adtech.kantar.module

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition

data class PlaybackState(
    var position: StreamPosition = StreamPosition(0L),
    var duration: Duration = Duration(0L),
    var isInAd: Boolean? = null,
    var isStarted: Boolean = false
)

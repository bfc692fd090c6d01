package com.veltavo.adtech.eventstream.adapter

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition

// Whole-unit readings of positions and durations for the event payloads (truncating).
internal val StreamPosition.inSeconds: Long get() = millis / 1000
internal val Duration.inWholeSeconds: Long get() = millis / 1000
internal val Duration.inWholeMilliseconds: Long get() = millis

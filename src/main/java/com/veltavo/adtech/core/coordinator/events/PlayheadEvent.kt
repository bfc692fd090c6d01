package com.veltavo.adtech.core.coordinator.events

import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.StreamPosition

/**
 * A player event that carries the playhead: its stream position and program date time.
 */
interface PlayheadEvent {
    val position: StreamPosition
    val pdt: PdtValue
}

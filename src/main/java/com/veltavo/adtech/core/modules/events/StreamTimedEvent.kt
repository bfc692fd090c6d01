package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.OutputEvent

/**
 * Generic stream timed event interface.
 */
interface StreamTimedEvent : OutputEvent {
    /**
     * The event trigger time.
     */
    val triggerTime: StreamPosition
    /** The playback times of the event */
    val time: PlaybackTimes
}

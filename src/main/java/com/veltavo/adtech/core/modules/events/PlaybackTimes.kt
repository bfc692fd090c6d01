package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.StreamPosition

/**
 * This interface defines the commonly required times
 * associated with playback and any discovered events
 */
interface PlaybackTimes {
    /** the time this event occurred */
    val timestamp: Long

    /** current content position */
    val contentPosition: StreamPosition

    /** current stream position */
    val streamPosition: StreamPosition

    /** the duration of the stream */
    val streamDuration: Duration

    /** the total duration of the content */
    val contentDuration: Duration

    /**
     * Zeroed fallback for when no real playback times exist yet.
     */
    companion object {
        val DEFAULT = object : PlaybackTimes {
            override val streamPosition: StreamPosition = StreamPosition(0)
            override val contentPosition: StreamPosition = StreamPosition(0)
            override val contentDuration: Duration = Duration(0)
            override val streamDuration: Duration = Duration(0)
            // The timestamp comes from a zero PdtValue converted to milliseconds, so it matches
            // whatever that conversion yields for zero rather than a literal 0L.
            override val timestamp: Long = PdtValue(0).toMillis()
        }
    }
}

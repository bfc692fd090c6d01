/*
 * Plain value pairing playback times with a trigger time; equality compares both.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.common.StreamPosition

data class StreamEventData(
    override val time: PlaybackTimes,
    override val triggerTime: StreamPosition,
) : StreamTimedEvent

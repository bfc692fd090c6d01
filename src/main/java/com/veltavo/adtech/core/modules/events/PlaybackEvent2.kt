package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.OutputEvent

/**
 * A module output that moves or names a playback position, passed on to the player.
 */
interface PlaybackEvent2 : OutputEvent {
    val streamPosition: StreamPosition
}

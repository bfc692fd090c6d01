package com.veltavo.adtech.nielsen.dcr.module

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload

/**
 * Builds the payload of one section for a position and event.
 */
fun interface NielsenPayloadFactory {
    fun createPayload(
        position: StreamPosition,
        event: PlaybackPayload.EventType
    ): PlaybackPayload
}

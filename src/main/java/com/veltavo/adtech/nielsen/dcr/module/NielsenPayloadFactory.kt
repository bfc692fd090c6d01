package com.veltavo.adtech.nielsen.dcr.module

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload

/**
 * Returning null means no payload is produced for that position and event.
 */
interface NielsenPayloadFactory {
    fun createPayload(
        position: StreamPosition,
        event: PlaybackPayload.EventType
    ): PlaybackPayload?
}

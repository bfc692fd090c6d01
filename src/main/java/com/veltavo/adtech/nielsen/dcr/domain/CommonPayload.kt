/*
 * Fields that PlaybackPayload inherits: stream position, event and payload type, session id and
 * UTC timestamp.
 */
package com.veltavo.adtech.nielsen.dcr.domain

import com.veltavo.adtech.common.StreamPosition
import java.util.Date

interface CommonPayload {
    val position: StreamPosition
    val event: PlaybackPayload.EventType
    val sessionId: String
    val type: PlaybackPayload.PayloadType
    val utc: Date
}

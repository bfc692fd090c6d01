/*
 * Data-class implementation of CommonPayload, where equality and copy compare all five fields,
 * including the Date.
 */
package com.veltavo.adtech.nielsen.dcr.domain

import com.veltavo.adtech.common.StreamPosition
import java.util.Date

internal data class NielsenCommonPayloadImpl(
    override val position: StreamPosition,
    override val event: PlaybackPayload.EventType,
    override val sessionId: String,
    override val type: PlaybackPayload.PayloadType,
    override val utc: Date
): CommonPayload

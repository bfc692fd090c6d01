package com.veltavo.adtech.nielsen.dcr.domain

import com.veltavo.adtech.common.StreamPosition
import java.util.Date

/**
 * Plain value holder, so equality is by field.
 */
internal data class NielsenCommonPayloadImpl(
    override val position: StreamPosition,
    override val event: PlaybackPayload2.EventType2,
    override val sessid: String,
    override val type: PlaybackPayload2.PayloadType,
    override val utc: Date
): CommonPayload

package com.veltavo.olof.logger

import com.veltavo.olof.LogEvent
import com.veltavo.olof.models.GlobalEnvelope
import com.veltavo.olof.models.LogCategory

/**
 * Converts a [LogEvent] into a [GlobalEnvelope].
 */
interface LogEnvelopeMapper {

    /**
     * Produces a [GlobalEnvelope] for the given [LogEvent].
     */
    fun <T> LogEvent<T>.mapToEnvelope(): GlobalEnvelope<T, LogCategory>
}

package com.veltavo.olof.logger

import com.veltavo.olof.LogPayload
import com.veltavo.olof.models.GlobalEnvelope
import com.veltavo.olof.models.LogCategory

/**
 * Converts a [LogPayload] into a [GlobalEnvelope].
 */
interface LogEnvelopeMapper {

    /**
     * Produces a [GlobalEnvelope] for the given [LogPayload].
     */
    fun <T> LogPayload<T>.mapToEnvelope(): GlobalEnvelope<T, LogCategory>
}

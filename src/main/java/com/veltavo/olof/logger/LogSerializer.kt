package com.veltavo.olof.logger

import com.veltavo.olof.models.GlobalEnvelope
import com.veltavo.olof.models.LogCategory
import kotlinx.serialization.KSerializer

/**
 * Serializes log envelopes into the json format sent to a remote log endpoint.
 */
interface LogSerializer {

    /**
     * Generates the string to send as a raw dispatch to a remote log endpoint.
     *
     * @receiver raw data representing every possible log format.
     * @param contextSerializer Serializer used to encode the "context" of the envelope.
     *
     * @return json string for encoding to remote log endpoint.
     */
    fun <CONTEXT> GlobalEnvelope<CONTEXT, LogCategory>.serialize(
        contextSerializer: KSerializer<CONTEXT>
    ): String
}

/*
 * Encodes log envelopes as JSON strings through kotlinx.serialization, using a caller-supplied
 * serializer for the context part.
 */
package com.veltavo.olof.logger.usecases

import com.veltavo.olof.logger.LogSerializer
import com.veltavo.olof.models.GlobalEnvelope
import com.veltavo.olof.models.LogCategory
import com.fasterxml.jackson.databind.ObjectMapper
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Serializes a [GlobalEnvelope] to json with the given [Json] instance.
 */
class JsonLogSerializer(
    private val json: Json,
    private val jacksonEncoder: ObjectMapper
) : LogSerializer {

    /**
     * The envelope serializer is built from the context serializer together with LogCategory's
     * serializer.
     */
    override fun <CONTEXT> GlobalEnvelope<CONTEXT, LogCategory>.serialize(
        contextSerializer: KSerializer<CONTEXT>
    ): String = json.encodeToString(
        GlobalEnvelope.serializer(contextSerializer, LogCategory.serializer()),
        this
    )
}

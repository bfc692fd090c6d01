package com.veltavo.olof.system.usecases

import com.veltavo.olof.models.GlobalEnvelope
import com.veltavo.olof.models.LogCategory
import com.veltavo.olof.system.SerializeGlobalEnvelopeUseCase
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * JSON implementation of SerializeGlobalEnvelopeUseCase.
 *
 * Uses kotlinx.serialization to convert GlobalEnvelope to JSON strings.
 *
 * @property encoder Json encoder used for serialization
 */
internal class JsonLogFormatter(
    private val encoder: Json,
) : SerializeGlobalEnvelopeUseCase {

    override operator fun <SYSTEM> GlobalEnvelope<LogCategory, SYSTEM>.invoke(
        loggerInfoSerializer: KSerializer<SYSTEM>,
    ): String {
        // The envelope is generic in category and system, so its serializer must be built from
        // both type serializers; the caller supplies the one for SYSTEM because it cannot be
        // resolved here.
        val serializer = GlobalEnvelope.serializer(
            LogCategory.serializer(),
            loggerInfoSerializer
        )
        // Output shape, such as pretty printing or default values, follows the injected encoder's
        // configuration.
        return encoder.encodeToString(serializer, this)
    }
}

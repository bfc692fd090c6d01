/*
 * Turns a category-tagged envelope into a string, given a serializer for its data type.
 */
package com.veltavo.olof.system

import com.veltavo.olof.models.GlobalEnvelope
import com.veltavo.olof.models.LogCategory
import kotlinx.serialization.KSerializer

internal interface SerializeGlobalEnvelopeUseCase {

    operator fun <SYSTEM> GlobalEnvelope<LogCategory, SYSTEM>.invoke(loggerInfoSerializer: KSerializer<SYSTEM>): String
}

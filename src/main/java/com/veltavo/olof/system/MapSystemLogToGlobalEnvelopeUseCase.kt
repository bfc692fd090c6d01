/*
 * Turns a system log into a category-tagged global envelope, keeping its data type.
 */
package com.veltavo.olof.system

import com.veltavo.olof.models.GlobalEnvelope
import com.veltavo.olof.models.LogCategory

internal interface MapSystemLogToGlobalEnvelopeUseCase {

    operator fun <SYSTEM> SystemLog<SYSTEM>.invoke(): GlobalEnvelope<LogCategory, SYSTEM>
}

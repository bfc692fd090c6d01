package com.veltavo.adtech.olof

import com.veltavo.adtech.olof.models.AdTechOlofLogContext
import com.veltavo.olof.LogEvent
import com.veltavo.olof.LogLevel
import com.veltavo.olof.LogPriority

/**
 * OLOF log entry with typed context.
 *
 * @param T The type of the data associated with this log entry.
 */
internal class OlofLogEntry<T>(
    override val message: String?,
    override val level: LogLevel,
    override val context: AdTechOlofLogContext<T>,
    override val priority: LogPriority?,
    override val correlationId: String?
) : LogEvent<AdTechOlofLogContext<T>>

/*
 * Builds log envelopes that combine per-event fields with ids and a timestamp generated on each
 * call, plus a schema and tags fixed at construction.
 */
package com.veltavo.olof.logger.usecases

import com.veltavo.olof.LogEvent
import com.veltavo.olof.common.formatUtcIso
import com.veltavo.olof.logger.LogEnvelopeMapper
import com.veltavo.olof.models.GlobalEnvelope
import com.veltavo.olof.models.LogCategory
import java.util.Date

/**
 * Default log mapper to convert a [LogEvent] to a [GlobalEnvelope].
 */
class DefaultLogEnvelopeMapper(
    private val contextSchema: String?,
    private val tags: Map<String, String>,
    private val generateTimestamp: () -> Date,
    private val generateEventId: () -> String,
    private val generateCorrelationId: () -> String
) : LogEnvelopeMapper {

    /**
     * Keeps the event's correlation id when it has one and generates one only when it is null. The
     * event id is always freshly generated.
     */
    override fun <T> LogEvent<T>.mapToEnvelope(): GlobalEnvelope<T, LogCategory> = GlobalEnvelope(
        correlationId = correlationId ?: generateCorrelationId(),
        eventId = generateEventId(),
        timestamp = generateTimestamp().formatUtcIso(),
        message = message,
        level = level,
        context = context,
        contextSchema = contextSchema,
        tags = tags
    )
}

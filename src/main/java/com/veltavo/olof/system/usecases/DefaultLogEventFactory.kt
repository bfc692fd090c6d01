package com.veltavo.olof.system.usecases

import com.veltavo.olof.common.formatUtcIso
import com.veltavo.olof.models.GlobalEnvelope
import com.veltavo.olof.models.LogCategory
import com.veltavo.olof.system.MapSystemLogToGlobalEnvelopeUseCase
import com.veltavo.olof.system.SystemLog
import java.util.Date

/**
 * Default implementation of MapSystemLogToGlobalEnvelopeUseCase.
 *
 * Timestamp, eventId and correlationId generation are passed in as functions.
 *
 * Typical usage:
 * ```
 * val eventFactory = DefaultLogEventFactory(
 *     tags = mapOf("env" to "production"),
 *     generateTimestamp = { Date() },
 *     generateEventId = { UUID.randomUUID().toString() },
 *     generateCorrelationId = { UUID.randomUUID().toString() },
 * )
 * ```
 *
 * @property tags Metadata tags to include in all generated envelopes
 * @property generateTimestamp Function to generate the envelope timestamp
 * @property generateEventId Function to generate event IDs
 * @property generateCorrelationId Function to generate correlation IDs
 */
internal class DefaultLogEventFactory(
    private val tags: Map<String, String>,
    private val generateTimestamp: () -> Date,
    private val generateEventId: () -> String,
    private val generateCorrelationId: () -> String,
) : MapSystemLogToGlobalEnvelopeUseCase {

    /**
     * Each call invokes all three generators once, so two envelopes built from the same log get
     * distinct event and correlation IDs unless the supplied functions return fixed values. The
     * same tags map is attached to every envelope.
     */
    override operator fun <SYSTEM> SystemLog<SYSTEM>.invoke(): GlobalEnvelope<LogCategory, SYSTEM> {
        // Message, level and data are copied from the receiver log; only correlationId, eventId
        // and timestamp come from the injected functions, and the timestamp is stored as a UTC ISO
        // string rather than a Date.
        return GlobalEnvelope(
            message = message,
            level = level,
            correlationId = generateCorrelationId(),
            eventId = generateEventId(),
            timestamp = generateTimestamp().formatUtcIso(),
            tags = tags,
            remoteLoggerInfo = data,
        )
    }
}

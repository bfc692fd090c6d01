/*
 * Holds one log event: timestamp, correlation and event ids, level, optional message, and tags,
 * plus an optional context and remote logger payload whose types are generic. Multi-word fields
 * are renamed to snake_case keys for both kotlinx.serialization and Jackson.
 */
package com.veltavo.olof.models

import com.veltavo.olof.LogLevel
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under Jackson, null message, context, contextSchema and remoteLoggerInfo are left out of the
 * output, while the other fields are always written.
 */
@Serializable
public class GlobalEnvelope<out CONTEXT, out SYSTEM>(
    val timestamp: String,
    @SerialName("correlation_id")
    @JsonProperty("correlation_id")
    val correlationId: String,
    @SerialName("event_id")
    @JsonProperty("event_id")
    val eventId: String,
    @JsonInclude(JsonInclude.Include.NON_NULL)
    val message: String?,
    val level: LogLevel,
    @JsonInclude(JsonInclude.Include.NON_NULL)
    val context: CONTEXT? = null,
    @SerialName("context_schema")
    @JsonProperty("context_schema")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    val contextSchema: String? = null,
    @SerialName("remote_logger_info")
    @JsonProperty("remote_logger_info")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    val remoteLoggerInfo: SYSTEM? = null,
    val tags: Map<String, String>,
)

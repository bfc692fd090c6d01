/*
 * Decodes a JSON response string into DeserializedWisteriaResponse with a shared Json
 * configuration, then passes it to toAdTimeline to build a PlaybackResponse.
 */
package com.veltavo.adtech.wisteria

import com.veltavo.adtech.core.models.PlaybackResponse
import com.veltavo.adtech.core.observability.Logger
import com.veltavo.adtech.wisteria.models.DeserializedWisteriaResponse
import com.veltavo.adtech.wisteria.observability.WisteriaParseErrorEvent
import com.veltavo.adtech.wisteria.services.toAdTimeline
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Built on first use; unknown keys are ignored, lenient syntax is accepted, and coerceInputValues
 * swaps invalid values, such as null for a non-null field that has a default, for that default.
 */
internal val json: Json by lazy {
    Json {
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
    }
}

object WisteriaResponseParser {
    internal fun parse(serializedWisteriaResponse: String, telemetryLogger: Logger?): PlaybackResponse {
        val wisteriaContent: DeserializedWisteriaResponse = try {
            json.decodeFromString(serializedWisteriaResponse)
        } catch (exception: SerializationException) {
            telemetryLogger?.log(WisteriaParseErrorEvent(exception))
            // Rethrown after logging, so the failure still reaches the caller; a null logger skips
            // only the report.
            throw exception
        }
        return toAdTimeline(wisteriaContent)
    }
}

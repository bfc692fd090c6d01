/*
 * Decodes a GPS JSON string into DeserializedGpsResponse with one lazily built, lenient Json
 * instance, then maps the result to PlaybackResponse. A decoding failure is logged as a
 * TimelineParseErrorEvent and rethrown, so callers still handle it.
 */
package com.veltavo.adtech.gps

import com.veltavo.adtech.core.models.PlaybackResponse
import com.veltavo.adtech.core.observability.Logger
import com.veltavo.adtech.gps.models.DeserializedGpsResponse
import com.veltavo.adtech.gps.observability.TimelineParseErrorEvent
import com.veltavo.adtech.gps.services.mapResponse
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

object GpsResponseParser {
    @OptIn(ExperimentalSerializationApi::class)
    private val jsonLazy =
        lazy {
            Json {
                // Extra fields in the response do not fail decoding.
                ignoreUnknownKeys = true
                // A null for a non-null property, or an unknown enum value, falls back to the
                // property's default instead of failing.
                coerceInputValues = true
                encodeDefaults = true
            }
        }

    internal fun parseResponse(serializedGpsResponse: String, telemetryLogger: Logger?): PlaybackResponse =
        try {
            getJson().decodeFromString<DeserializedGpsResponse>(serializedGpsResponse)
        } catch (exception: SerializationException) {
            // With no logger the failure is not recorded, but it is still rethrown.
            telemetryLogger?.log(TimelineParseErrorEvent(exception))
            // mapResponse runs after the try, so its own failures are not logged here.
            throw exception
        }.let { gpsResponse ->
            mapResponse(gpsResponse)
        }

    private fun getJson() = jsonLazy.value
}

/*
 * Sends a raw playback response string to the parser for its provider, passing the optional
 * telemetry logger along. The when has no else, so every PlayerType needs a branch here.
 */
package com.veltavo.adtech.integrations.player

import com.veltavo.adtech.core.models.PlayerType
import com.veltavo.adtech.core.models.PlaybackResponse
import com.veltavo.adtech.core.observability.Logger
import com.veltavo.adtech.gps.GpsResponseParser
import com.veltavo.adtech.wisteria.WisteriaResponseParser

internal object ProviderResponseParser {
    fun parseResponse(
        response: String,
        provider: PlayerType,
        telemetryLogger: Logger?,
    ): PlaybackResponse {
        return when (provider) {
            PlayerType.WISTERIA -> WisteriaResponseParser.parse(
                response,
                telemetryLogger,
            )

            PlayerType.GPS -> GpsResponseParser.parseResponse(
                response,
                telemetryLogger,
            )
        }
    }
}

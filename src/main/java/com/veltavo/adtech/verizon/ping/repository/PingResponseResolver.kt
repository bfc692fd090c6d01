package com.veltavo.adtech.verizon.ping.repository

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.verizon.ping.domain.PingStatus
import com.veltavo.adtech.verizon.ping.repository.models.DeserializedPingResponse

/**
 * It's assumed that if res.nextTime = -1.0, there is some
 * issue with the API Response.
 */
internal fun toPingResult(rawResponse: DeserializedPingResponse) =
    if (rawResponse.nextTime != -1.0) {
        // Any nextTime other than exactly -1.0 counts as success, including other negative values.
        PingStatus.NextPing(StreamPosition(rawResponse.nextTime))
    } else {
        // The server's error text is preferred; the fixed message applies only when error is null.
        PingStatus.ErrorPing(rawResponse.error ?: "Verizon Ping API returned -1.0")
    }

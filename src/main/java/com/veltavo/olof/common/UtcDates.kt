package com.veltavo.olof.common

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Milliseconds are padded with literal zeros to nanosecond precision.
internal val utcIsoDateFormat: SimpleDateFormat =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS000000'Z'", Locale.US).apply {
        // Fixed to UTC so the literal 'Z' suffix is accurate regardless of device zone.
        timeZone = TimeZone.getTimeZone("UTC")
    }

/**
 * Shares one SimpleDateFormat, which is not thread-safe; calls are serialized on it.
 */
internal fun Date.formatUtcIso(): String {
    return synchronized(utcIsoDateFormat) { utcIsoDateFormat.format(this) }
}

package com.veltavo.adtech.kantar.module

import com.veltavo.adtech.core.models.StreamType2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Spells out Æ, Ø and Å as two ASCII letters each; "Blå Ø" becomes "Blaa OE".
 */
internal fun replaceNordicLetters(value: String): String =
    value.replace("Æ", "AE")
        .replace("æ", "ae")
        .replace("Ø", "OE")
        .replace("ø", "oe")
        .replace("Å", "AA")
        .replace("å", "aa")

// Splits the air date into date and time parts, or "NULL" for both when they don't apply.
internal fun formatAirDate(
    airDate: Date?,
    streamType: StreamType2,
    countryCode: String
): Pair<String, String> {
    // countryCode is used as the language for the Locale.
    val locale = Locale(countryCode)
    // Live streams never carry an air date, even when one is known; date and time are each "NULL".
    return if (airDate != null && !streamType.isLive) {
        SimpleDateFormat("yyyy-MM-dd", locale).format(airDate) to
            SimpleDateFormat("HH.mm.ss", locale).format(airDate)
    } else {
        "NULL" to "NULL"
    }
}

package com.veltavo.adtech.nielsen.dcr.domain

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Formats the date in GMT
internal fun Date.formatGmtDate(): String = SimpleDateFormat(
    "yyyyMMdd HH:mm:ss",
    Locale.US
).apply {
    // Without this the formatter would use the device zone. A new formatter is built per call,
    // since SimpleDateFormat is not thread-safe.
    timeZone = TimeZone.getTimeZone("GMT")
}.format(this)

// Helper function to generate a hex-encoded SHA-512 hash
private val HEX_DIGITS = "0123456789abcdef".toCharArray()
/**
 * Always returns 128 lowercase hex characters, two for each of the 64 digest bytes.
 */
internal fun String.sha512Hex(): String {
    val md = MessageDigest.getInstance("SHA-512")
    val digest = md.digest(this.toByteArray(Charsets.UTF_8))
    return StringBuilder().apply {
        for (b in digest) {
            // The mask turns a signed byte into 0..255, so -1 becomes 255 and is written as "ff",
            // not as a negative index.
            val i = b.toInt() and 0xFF
            append(HEX_DIGITS[i ushr 4])
            append(HEX_DIGITS[i and 0x0F])
        }
    }.toString()
}

/**
 * Zero maps to the empty string, so a zero value is sent as blank rather than "0".
 */
internal fun Long.longToStringOrEmpty() : String = if (this == 0L)  "" else "$this"

// Helper function to convert milliseconds to seconds
internal fun Long.millisToSeconds(): Long = this / 1000L

internal fun Boolean.toYesNo() = if (this) YesNo.YES else YesNo.NO

internal fun Boolean.toYesNoFlag() = if (this) YesNoFlag.Y else YesNoFlag.N

/**
 * The helpers above in the object form the payload factories call them in.
 */
internal object NielsenUtils {
    fun formatGmtDate(date: Date): String = date.formatGmtDate()

    fun sha512Hex(value: String): String = value.sha512Hex()

    fun millisToSeconds(millis: Long): Long = millis.millisToSeconds()

    fun toYesNo(value: Boolean): YesNo = if (value) YesNo.YES else YesNo.NO

    fun toYesNoFlag(value: Boolean): YesNoFlag = if (value) YesNoFlag.Y else YesNoFlag.N
}

package com.veltavo.adtech.common

import com.veltavo.adtech.common.extensions.isNotNullOrEmpty
import timber.log.Timber
import java.math.BigDecimal
import java.text.ParseException
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Convert an ISO-8601 Date/Time string to a millisecond value that is UTC-based.
 *
 * @param value The date/time string.
 * @return System UTC time in milliseconds.
 * @throws NumberFormatException Thrown when converting date/time parts to integer value. Should
 * never happen since the regex format is ensuring they are integers.
 */
@Throws(ParseException::class)
fun parseIso8601(value: String): Long {
    // The whole string must match, so leading or trailing text is rejected.
    val matcher: Matcher = ISO_8601_PATTERN.matcher(value)
    if (!matcher.matches()) {
        Timber.d("Invalid date/time format: $value")
        throw ParseException("Invalid date/time format: $value", 0)
    }
    // Groups hold only digits, so toInt cannot fail; the null checks below guard the Matcher API's
    // nullable return type.
    val year: Int? = matcher.group(1)?.toInt()
    // Calendar months are zero-based, so "03" becomes 2.
    val month: Int? = matcher.group(2)?.toInt()?.minus(1)
    val day: Int? = matcher.group(3)?.toInt()
    val hour: Int? = matcher.group(4)?.toInt()
    val minute: Int? = matcher.group(5)?.toInt()
    val second: Int? = matcher.group(6)?.toInt()
    // Group 8 is the fraction digits without the separator; group 7 is the optional "." or ","
    // with those digits.
    val fractionalSecond: String? = matcher.group(8)
    if (year == null || month == null || day == null || hour == null || minute == null || second == null)
        throw ParseException("Invalid date/time format: $value", 0)
    // The pattern requires a trailing Z, so the fields are read in UTC.
    val gc = GregorianCalendar(TimeZone.getTimeZone("GMT"))
    // Clears the fields left over from the current time, so unset parts such as milliseconds start
    // at zero.
    gc.clear()
    gc.set(year, month, day, hour, minute, second)
    if (fractionalSecond.isNotNullOrEmpty()) {
        // Any number of fraction digits is taken as a decimal and truncated to milliseconds, e.g.
        // "5" gives 500 and "12345" gives 123.
        val milliseconds = BigDecimal("0.$fractionalSecond").movePointRight(3).toInt()
        gc[Calendar.MILLISECOND] = milliseconds
    }
    return gc.timeInMillis
}

// Precompiled regex pattern for validating/parsing ISO-8601 dates.
private val ISO_8601_PATTERN: Pattern = Pattern
    .compile("(\\d\\d\\d\\d)\\-(\\d\\d)\\-(\\d\\d)[Tt](\\d\\d):(\\d\\d):(\\d\\d)([\\.,](\\d+))?([Zz])")

/*
 * Formats a schedule start as hour, minutes and AM/PM marker in the default locale, such as 2:05
 * PM, and gives an empty string for null.
 */
package com.veltavo.tve.extensions

import com.veltavo.common.datetime.DateFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun DateFormatter.Companion.formatScheduleTime(scheduleStart: Date?): String {
    val dateFormat = SimpleDateFormat("h:mm a", Locale.getDefault())
    return scheduleStart?.run { dateFormat.format(this) }.orEmpty()
}

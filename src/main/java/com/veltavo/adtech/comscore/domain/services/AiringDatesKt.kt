/*
 * Turns a Date into separate airing date and time values, reading each field from a fresh UTC
 * calendar so the result does not depend on the device time zone.
 */
package com.veltavo.adtech.comscore.domain.services

import com.veltavo.adtech.comscore.domain.models.BroadcastContentMetadata.AiringDate
import com.veltavo.adtech.comscore.domain.models.BroadcastContentMetadata.AiringTime
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

internal fun Date.toAiringDate(): AiringDate = buildAiringDate()

internal fun Date.toAiringTime(): AiringTime = buildAiringTime()

private fun Date.createUtcCalendar(): Calendar {
    val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    calendar.time = this

    return calendar
}

private fun Date.buildAiringDate(): AiringDate {
    val calendar = createUtcCalendar()

    // Calendar months are zero-based, so a March date reads 2 and is stored as 3.
    return AiringDate(
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH) + 1,
        calendar.get(Calendar.DAY_OF_MONTH),
    )
}

private fun Date.buildAiringTime(): AiringTime {
    val calendar = createUtcCalendar()

    // Hours use the 24-hour field, so 3 pm gives 15.
    return AiringTime(
        calendar.get(Calendar.HOUR_OF_DAY),
        calendar.get(Calendar.MINUTE),
    )
}

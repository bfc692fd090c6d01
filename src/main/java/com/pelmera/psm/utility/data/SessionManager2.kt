package com.pelmera.psm.utility.data

import com.pelmera.psm.utility.Session2
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * The user session of one SDK start: its id and start time stay, each snapshot updates the last
 * active time and the duration.
 */
class SessionManager2 {
    private val sessionId = UUID.randomUUID().toString()
    private var start: Date? = null

    @Synchronized
    fun createSession(date: Date, includeContentMetadata: Boolean, locale: Locale?): Session2 {
        val isSessionStart = start == null
        val sessionStart = start ?: date.also { start = it }
        return Session2(
            sessionid = sessionId,
            psmLastActiveTimestamp = SessionState2.formatIsoTimestamp(locale, date),
            psmSessionStart = SessionState2.formatIsoTimestamp(locale, sessionStart),
            sessionDuration = date.time - sessionStart.time,
            isSessionStart = isSessionStart,
            previousSession = null
        )
    }
}

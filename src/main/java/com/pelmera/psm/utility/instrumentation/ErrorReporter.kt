/*
 * Joins the message, the exception's string form and the LogContext into one line, then writes it
 * through Timber at debug level.
 */
package com.pelmera.psm.utility.instrumentation

import timber.log.Timber

class ErrorReporter {
    fun report(
        exception: Exception, message: String,
        logInfo: LogContext
    ) {
        val sb = StringBuilder()
        sb.append(message).append(". Caused by :").append(exception).append(". ").append(
            logInfo
        )
        Timber.d(sb.toString())
    }
}

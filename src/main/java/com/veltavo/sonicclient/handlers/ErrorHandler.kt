/*
 * Writes one debug log line for each failed sonic call, through the injected SonicLog.
 */
package com.veltavo.sonicclient.handlers

import com.veltavo.sonicclient.SonicLog
import com.veltavo.sonicclient.rx.SonicException

/**
 * Logs every failed sonic call.
 */
class ErrorHandler(private val sonicLog: SonicLog) {
    fun handle(error: Throwable) {
        // Only a SonicException with a non-null statusCode adds a suffix such as " (HTTP 401)";
        // any other Throwable adds an empty string.
        val status = (error as? SonicException)?.statusCode?.let { " (HTTP $it)" }.orEmpty()
        sonicLog.d(TAG, "Sonic call failed$status: ${error.message}")
    }

    private companion object {
        const val TAG = "SonicErrorHandler"
    }
}

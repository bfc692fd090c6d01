package com.veltavo.mux.log

import com.veltavo.utils.log.DiscoLog
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Logger for Mux.
 */
internal object MuxLogger : HttpLoggingInterceptor.Logger {
    private val logTag = javaClass.simpleName
    /**
     * Starts false, so every method below drops its message until setEnabled(true) is called.
     */
    private var enabled = false

    /**
     * HTTP logging output goes through the same enabled check as the other messages.
     */
    override fun log(message: String) {
        logMessage(message)
    }

    /**
     * Function for printing messages to DiscoLog provided logging library.
     */
    fun logMessage(message: String) {
        // Unlike the other methods, this logs without the class tag.
        if (enabled) DiscoLog.logDebug(message)
    }

    /**
     * Function for printing messages to DiscoLog provided logging library.
     */
    fun logDebug(message: String) {
        if (enabled) DiscoLog.logTagDebug(logTag, message)
    }

    /**
     * Function for printing errors to DiscoLog provided logging library.
     */
    fun logError(error: Throwable?) {
        if (enabled) DiscoLog.logTagThrowable(logTag, error)
    }

    /**
     * Function for printing information to DiscoLog provided logging library.
     */
    fun logInfo(message: String) {
        if (enabled) DiscoLog.logTagInfo(logTag, message)
    }

    /**
     * Process-wide switch, since this is a single object shared by all callers.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}

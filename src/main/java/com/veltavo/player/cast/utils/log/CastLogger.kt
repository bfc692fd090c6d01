/*
 * Sends cast log output through Timber under tags built by prefixTag: messages at debug level, and
 * throwables at error or warning level, some with a caller tag and a message.
 */
package com.veltavo.player.cast.utils.log

import timber.log.Timber

object CastLogger {

    fun logMessage(message: String) {
        Timber.tag(CastLogger.prefixTag()).d(message)
    }

    fun logThrowable(throwable: Throwable) {
        Timber.tag(CastLogger.prefixTag()).e(throwable)
    }

    fun logError(tag: String, throwable: Throwable) {
        Timber.tag(CastLogger.prefixTag(tag)).e(throwable)
    }

    fun logTaggedError(tag: String, throwable: Throwable, message: String) {
        Timber.tag(CastLogger.prefixTag(tag)).e(throwable, message)
    }

    /**
     * With no argument the tag ends at the dash, so prefixTag() gives "DiscoCast-" and
     * prefixTag("Session") gives "DiscoCast-Session".
     */
    fun prefixTag(tag: String = ""): String {
        return "DiscoCast-$tag"
    }

    fun logDebug(message: String) {
        Timber.tag(CastLogger.prefixTag()).d(message)
    }

    fun logTaggedWarning(tag: String, throwable: Throwable, message: String) {
        Timber.tag(CastLogger.prefixTag(tag)).w(throwable, message)
    }
}

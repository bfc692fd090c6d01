/*
 * Acts as a Timber tree that sends each message to the Android log under the "[Prism]" tag,
 * ignoring the given tag and throwable, and cuts long messages into pieces. Its helper methods log
 * through Timber at verbose, info, warning or error level. The error helpers also pass the
 * exception to ErrorReporter, which logs it again at debug level. The tree joins Timber only from
 * the init block, when the conditions there hold.
 */
package com.pelmera.psm.utility.instrumentation

import android.content.Context
import android.util.Log
import com.pelmera.psm.utility.android.isLoggingEnabled
import java.lang.ref.WeakReference
import kotlin.math.min
import timber.log.Timber

class PrismLogger(weakContext: WeakReference<Context>, errorReporter: ErrorReporter) :
    Timber.Tree() {
    private val errorReporter: ErrorReporter
    override fun log(
        priority: Int, tag: String?,
        message: String, t: Throwable?
    ) {
        val LOG_MAXLEN = 4000

        // Messages under 4000 characters go out whole; longer ones are split at newlines and at
        // 4000-character limits.
        if (message.length < LOG_MAXLEN) {
            Log.println(priority, "[Prism]", message)
        } else {
            val messageSize = message.length
            var offset = 0
            while (offset < messageSize) {
                var nextLine = message.indexOf('\n', offset)
                if (nextLine == -1) {
                    nextLine = messageSize
                }
                // Each pass writes at most 4000 characters up to the next newline. A
                // 9000-character message with no newline prints 0–4000, 4000–8000 and 8000–9000,
                // and offset then becomes 9001, which ends the outer loop.
                do {
                    val substringEnd = min(nextLine, offset + LOG_MAXLEN)
                    val outputLine = message.substring(offset, substringEnd)
                    Log.println(priority, "[Prism]", outputLine)
                    offset = substringEnd
                } while (offset < nextLine)
                offset += 1 // 1 is length of break character.
            }
        }
    }

    fun logVerbose(message: String) {
        Timber.v(message)
    }

    fun reportError(exception: Exception, message: String) {
        Timber.e(exception, message)
        errorReporter.report(
            exception,
            message,
            LogContext("Unknown", "Unknown")
        )
    }

    fun reportErrorWithInfo(
        exception: Exception,
        message: String, logInfo: LogContext
    ) {
        Timber.e(exception, message)
        errorReporter.report(exception, message, logInfo)
    }

    fun logInfo(message: String) {
        Timber.i(message)
    }

    fun logWarning(message: String) {
        Timber.w(message)
    }

    companion object {
    }

    init {
        this.errorReporter = errorReporter
        // If the context has already been collected, the tree is not planted.
        val context = weakContext.get()
        if (context != null) {
            val appContext = context.applicationContext
            // Plant this tree only if logging is enabled and no other tree is planted yet.
            if (appContext != null && isLoggingEnabled(appContext) && Timber.treeCount == 0) {
                Timber.plant(this)
            }
        }
    }
}

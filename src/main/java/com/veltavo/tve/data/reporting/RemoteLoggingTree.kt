/*
 * Forwards logs at or above a minimum level to an ErrorReporter: entries with a throwable go out
 * as errors and the rest as breadcrumbs, tagged with the level name and tag. The threshold starts
 * at ERROR and is replaced from the features config each time the config loads.
 */
package com.veltavo.tve.data.reporting

import android.util.Log
import com.veltavo.tve.domain.usecases.ConfigStore
import timber.log.Timber

class RemoteLoggingTree(
    private val errorReporter: ErrorReporter,
    private val configUseCase: ConfigStore
) : Timber.DebugTree() {

    private var minLogLevel: Int = Log.ERROR

    fun levelName(priority: Int) = when (priority) {
        Log.VERBOSE -> "Verbose"
        Log.DEBUG -> "Debug"
        Log.INFO -> "Info"
        Log.WARN -> "Warn"
        Log.ERROR -> "Error"
        Log.ASSERT -> "Assert"
        else -> "Unknown"
    }

    override fun isLoggable(tag: String?, priority: Int): Boolean {
        return "release".equals("debug", ignoreCase = true) || priority >= minLogLevel
    }

    override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
        // Also prints to logcat through DebugTree, but only when this is the sole planted tree.
        if (Timber.treeCount == 1) super.log(priority, tag, message, throwable)
        if (priority >= minLogLevel) {
            val attributes = mapOf(
                "logLevel" to levelName(priority),
                "tag" to (tag ?: "")
            )
            if (throwable != null) {
                errorReporter.reportError(throwable, attributes)
            } else {
                errorReporter.recordBreadcrumb(message, attributes)
            }
        }
    }

    init {
        configUseCase.observeConfigLoaded().subscribe({
            minLogLevel = configUseCase.getFeaturesConfig()?.logging?.level ?: Log.ERROR
        }, { Timber.e(it) })
    }

    companion object {
        /**
         * With the fixed strings as written, neither comparison matches, so a RemoteLoggingTree is
         * returned.
         */
        fun create(errorReporter: ErrorReporter, configUseCase: ConfigStore): Timber.Tree = when {
            "release".equals("debug", ignoreCase = true) ||
                    "release".equals("stage", ignoreCase = true) -> NoOpLoggingTree()
            else -> RemoteLoggingTree(errorReporter, configUseCase)
        }
    }
}

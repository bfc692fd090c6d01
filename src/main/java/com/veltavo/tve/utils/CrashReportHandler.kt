/*
 * Uncaught-exception handler that opens SendLogActivity in a new task, passing the exception
 * message, then logs the throwable at error level through the injected Timber tree and kills the
 * process. If any of these steps throws, it hands the original throwable to the previous default
 * handler and logs the new exception.
 */
package com.veltavo.tve.utils

import android.content.Context
import android.content.Intent
import android.util.Log
import com.veltavo.tve.presentation.activities.SendLogActivity
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber
import kotlin.system.exitProcess

class CrashReportHandler(
    private val context: Context,
    private val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler, KoinComponent {

    // The app's data module binds the remote logging tree as a Timber.Tree.
    private val reporter: Timber.Tree by inject()
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            val intent = Intent(context, SendLogActivity::class.java).apply {
                flags = DEFAULT_FLAGS
                putExtra(DEFAULT_EXCEPTION, throwable.message)
            }
            context.startActivity(intent)
            reporter.log(Log.ERROR, throwable)
            android.os.Process.killProcess(android.os.Process.myPid())
            exitProcess(10)
        } catch (exception: Exception) {
            defaultHandler?.uncaughtException(thread, throwable)
            Timber.e(exception)
        }
    }

    companion object {
        /**
         * NEW_TASK is needed because the context may not be an activity, and CLEAR_TASK drops any
         * existing task stack.
         */
        private const val DEFAULT_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        private const val DEFAULT_EXCEPTION = "exception"
    }
}

package com.veltavo.utils

import android.os.Handler
import android.os.Looper

/**
 * Runs a task on the main thread: at once when called there, else posted to the main looper.
 */
object TaskRunner {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun execute(task: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) task() else mainHandler.post(task)
    }
}

package com.veltavo.tve.presentation

import android.os.Handler
import android.os.Looper

/**
 * Runs each scheduled step on the main thread once the splash has shown for [minimumTime] ms; a
 * step whose splash has already shown that long runs at once (posted).
 */
class ComponentProviderImpl(private val minimumTime: Long = MINIMUM_SPLASH_TIME) : ComponentProvider {

    private val handler = Handler(Looper.getMainLooper())

    override fun elapsedTime(startTime: Long, currentTime: Long): Long = currentTime - startTime

    override fun schedule(elapsedTime: Long, action: () -> Unit) {
        handler.postDelayed(action, (minimumTime - elapsedTime).coerceAtLeast(0))
    }

    private companion object {
        const val MINIMUM_SPLASH_TIME = 1000L
    }
}

package com.veltavo.tve.presentation

/**
 * The splash screen's timer: how long the splash has shown, and running a step once it has shown
 * for its minimum time.
 */
interface ComponentProvider {
    fun elapsedTime(startTime: Long, currentTime: Long): Long

    fun schedule(elapsedTime: Long, action: () -> Unit)
}

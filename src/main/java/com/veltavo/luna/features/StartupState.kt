package com.veltavo.luna.features

/**
 * Whether the app's start-up sequence has finished; the app marks it once its SDK setup is done.
 */
class StartupState {
    var isStarted: Boolean = false
        private set

    fun update(started: Boolean) {
        isStarted = started
    }
}

package com.veltavo.utils.lifecycle

/**
 * The host's lifecycle as the player's overlays and ad controllers read it: whether the host is in
 * the background and whether it is being finished (destroyed). The player's lifecycle observer
 * keeps it current.
 */
class LifecycleEventSource {
    @Volatile
    private var inBackground = false

    @Volatile
    private var finishing = false

    fun isInBackground(): Boolean = inBackground

    fun isFinishing(): Boolean = finishing

    fun onForeground() {
        inBackground = false
        finishing = false
    }

    fun onBackground() {
        inBackground = true
    }

    fun onDestroy() {
        finishing = true
    }
}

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

    /**
     * While disabled (an ad click-through page is open) going to the background is not reported;
     * coming back to the foreground enables it again.
     */
    @Volatile
    private var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isInBackground(): Boolean = inBackground

    fun isFinishing(): Boolean = finishing

    fun onForeground() {
        enabled = true
        inBackground = false
        finishing = false
    }

    fun onBackground() {
        if (!enabled) return
        inBackground = true
    }

    fun onDestroy() {
        finishing = true
    }
}

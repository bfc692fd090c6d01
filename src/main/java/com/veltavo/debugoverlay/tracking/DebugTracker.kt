package com.veltavo.debugoverlay.tracking

/**
 * One source of the debug overlay's information: started when the overlay shows, released with it.
 */
interface DebugTracker {
    fun start()

    fun release()
}

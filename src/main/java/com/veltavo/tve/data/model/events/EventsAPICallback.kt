package com.veltavo.tve.data.model.events

/**
 * Told when a batch holding the session event has reached the events backend.
 */
interface EventsAPICallback {
    fun onComplete()
}

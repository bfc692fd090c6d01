package com.veltavo.tve.eventtracker.common.model

/**
 * An event handed to the EventTracker; isImmediately asks for it to be sent without waiting for a
 * full batch.
 */
interface EventData {
    fun isImmediately(): Boolean
}

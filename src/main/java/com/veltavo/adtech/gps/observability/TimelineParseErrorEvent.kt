package com.veltavo.adtech.gps.observability

import com.veltavo.adtech.core.observability.events.ErrorEvent

/**
 * Error event describing a failure while parsing the timeline.
 *
 * @param exception The [Exception] that occurred.
 */
internal class TimelineParseErrorEvent(exception: Exception) : ErrorEvent {
    override val category: String = "gps"
    override val errorCode: String = "adtech.timeline.processing.parse-error"
    /**
     * Mutable so a handler can mark the event as handled after it is reported.
     */
    override var isFatal: Boolean = false
    /**
     * Exceptions without a message produce the text "null" after the colon.
     */
    override val message: String = "An error occurred while parsing the timeline: ${exception.message}"
}

/*
 * Describes a timeline parse failure as a non-fatal error event whose message carries the
 * exception's text.
 */
package com.veltavo.adtech.wisteria.observability

import com.veltavo.adtech.core.observability.events.ErrorEvent

internal class WisteriaParseErrorEvent(exception: Exception) : ErrorEvent {
    private val source: String = "wisteria"
    private val eventName: String = "adtech.timeline.processing.parse-error"
    /**
     * A null exception message appears as the literal text "null".
     */
    override val message: String = "An error occurred while parsing the timeline: ${exception.message}"
    override val category: String = source
    override val errorCode: String = eventName
    override var isFatal: Boolean = false
}

/*
 * Adapts an InnovidException to the error-event contract: the message falls back to fixed text
 * when the exception has none, and these errors log at WARN level.
 */
package com.veltavo.adtech.innovid.events

import com.veltavo.adtech.common.models.innovid.InnovidException
import com.veltavo.adtech.core.modules.events.ErrorEvent
import com.veltavo.adtech.core.modules.events.LogEvent

/**
 * Represents an issue during Innovid based tracking
 */
interface InnovidError : ErrorEvent {
    /** Base exception */
    val cause: InnovidException

    override val message: String
        get() = cause.message ?: "Unexpected Innovid Error"

    override val level: LogEvent.LogLevel
        get() = LogEvent.LogLevel.WARN
}

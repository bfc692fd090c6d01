/*
 * Exposes a BraneLioError as a warning-level error event, reusing the inherited name.
 */
package com.veltavo.adtech.branelio.events

import com.veltavo.adtech.common.models.branelio.BraneLioError
import com.veltavo.adtech.core.modules.events.ErrorEvent
import com.veltavo.adtech.core.modules.events.LogEvent

interface BraneLioEvent : ErrorEvent {

    val cause: BraneLioError

    /**
     * Uses a fixed text when the error carries no message.
     */
    override val message: String
        get() = cause.message
            ?: "Unexpected BraneLio Error"

    override val name: String
        get() = super.name

    override val level: LogEvent.LogLevel
        get() = LogEvent.LogLevel.WARN
}

package com.veltavo.adtech.core.modules.events

/**
 * A log event about a failure; reported at ERROR level unless the implementer lowers it.
 */
interface ErrorEvent : LogEvent {
    override val name: String
        get() = "error"

    override val message: String

    override val level: LogEvent.LogLevel
        get() = LogEvent.LogLevel.ERROR
}

/*
 * Error events reuse their error code as the event name and always report at ERROR level.
 */
package com.veltavo.adtech.core.observability.events

import com.veltavo.adtech.core.observability.attributes.HasErrorDetails

interface ErrorEvent : Event, HasErrorDetails {

    override val name: String
        get() = errorCode

    override val level: LogLevel
        get() = LogLevel.ERROR
}

/*
 * Writes each event as one debug line, "level [category] name"; the output function can be
 * replaced through the constructor.
 */
package com.veltavo.adtech.core.observability

import com.veltavo.adtech.core.observability.events.Event
import timber.log.Timber

internal class ConsoleLogger(
    private val logToConsole: (String) -> Unit = { message ->
        Timber
            .tag("AdTechTelemetry")
            .d(message)
    },
) : Logger {

    override fun log(event: Event) {
        logToConsole("${event.level} [${event.category}] ${event.name}")
    }
}

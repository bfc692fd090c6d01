package com.veltavo.adtech.core.observability

import com.veltavo.adtech.core.observability.events.Event

/**
 * Class that triggers the log actions of a list of [Logger].
 *
 * [log] triggers [Logger.log] of all the provided [loggers] with the provided parameters.
 */
internal class CompositeLogger(
    private val loggers: List<Logger>,
) : Logger {
    /**
     * Loggers run in list order; an exception from one stops the rest from receiving the event.
     */
    override fun log(event: Event) = loggers.forEach { it.log(event) }
}

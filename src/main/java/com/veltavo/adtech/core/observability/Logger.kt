/*
 * Single-method sink for observability events, implemented by the composite and console loggers.
 */
package com.veltavo.adtech.core.observability

import com.veltavo.adtech.core.observability.events.Event

internal interface Logger {
    fun log(event: Event)
}

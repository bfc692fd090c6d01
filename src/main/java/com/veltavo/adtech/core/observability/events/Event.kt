package com.veltavo.adtech.core.observability.events

/**
 * Basic event data to describe what kind of occurrence is happening within the SDK.
 */
interface Event {
    /**
     * Category groups related events; name and level identify the occurrence within it.
     */
    val category: String
    val name: String
    val level: LogLevel
}

package com.veltavo.olof

/**
 * A log to publish, with its typed context.
 */
interface LogEvent<T> {
    val message: String?
    val level: LogLevel
    val context: T
    val priority: LogPriority?
    val correlationId: String?
}

package com.veltavo.olof

/**
 * Represents a log entry that can be published to OMD
 */
interface LogEntry {
    /**
     * The level of the entry
     */
    val level: LogLevel

    /**
     * The message to be displayed on OMD
     */
    val message: String

    /**
     * An identifier for the category of the log event
     */
    val tag: String

    /**
     * Specifies the priority of the log
     */
    val priority: LogPriority
}

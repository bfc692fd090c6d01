/*
 * Error-level system log that BacklogMonitor emits for each backlog update whose dropped count is
 * above zero.
 */
package com.veltavo.olof.dispatcher.usecases

import com.veltavo.olof.LogLevel
import com.veltavo.olof.models.LogCategory
import com.veltavo.olof.system.SystemLog

internal class QueueOverflowLog(dropped: Int, maxCapacity: Int) :
    SystemLog<LogCategory> {
    /**
     * Both values are baked into the message at construction, and neither is kept as a property.
     */
    override val message: String = "Queue Overflow: max size of $maxCapacity, dropping $dropped events"

    override val level = LogLevel.ERROR
    override var data: LogCategory? = null
}

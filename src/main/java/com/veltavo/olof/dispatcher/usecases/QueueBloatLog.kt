/*
 * Error-level system log that BacklogMonitor emits when a polled backlog size is at or above its
 * bloat threshold.
 */
package com.veltavo.olof.dispatcher.usecases

import com.veltavo.olof.LogLevel
import com.veltavo.olof.models.LogCategory
import com.veltavo.olof.system.SystemLog

internal class QueueBloatLog(threshold: Int, currentSize: Int) :
    SystemLog<LogCategory> {
    override val message: String = "Queue Bloat: threshold of $threshold, have $currentSize events total"
    override val level = LogLevel.ERROR
    /**
     * Category starts null and, being a var, can be set afterwards.
     */
    override var data: LogCategory? = null
}

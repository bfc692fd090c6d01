package com.veltavo.olof

/**
 * Denotes the priority of a log.
 */
enum class LogPriority(val priority: Int) {
    /**
     * A lower number means a higher priority, so HIGH is 1 and LOW is 3.
     */
    LOW(3),
    NORMAL(2),
    HIGH(1)
}

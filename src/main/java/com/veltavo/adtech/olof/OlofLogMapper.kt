package com.veltavo.adtech.olof

import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.core.remotelogging.models.RemoteLogLevel
import com.veltavo.adtech.core.remotelogging.models.RemoteLogPriority
import com.veltavo.olof.LogLevel
import com.veltavo.olof.LogPriority

// Returns the part of the market region after the last underscore.
fun Market.extractPlatformName(): String {
    // For example "dplus_at" gives "at"; a region with no underscore is returned whole.
    return region.split("_").last()
}

/**
 * Exhaustive when, so adding a RemoteLogLevel entry fails compilation until it is mapped here.
 */
fun RemoteLogLevel.toOlofLevel(): LogLevel {
    return when (this) {
        RemoteLogLevel.INFO -> LogLevel.INFO
        RemoteLogLevel.DEBUG -> LogLevel.DEBUG
        RemoteLogLevel.WARN -> LogLevel.WARN
        RemoteLogLevel.ERROR -> LogLevel.ERROR
        RemoteLogLevel.FATAL -> LogLevel.FATAL
    }
}

/**
 * Exhaustive when; a new RemoteLogPriority value needs a mapping added here before this compiles.
 */
fun RemoteLogPriority.toOlofPriority(): LogPriority {
    return when (this) {
        RemoteLogPriority.LOW -> LogPriority.LOW
        RemoteLogPriority.NORMAL -> LogPriority.NORMAL
        RemoteLogPriority.HIGH -> LogPriority.HIGH
    }
}

package com.veltavo.olof

import kotlinx.serialization.Serializable

/**
 * Severity of a log sent to the remote logging service.
 */
@Serializable
enum class LogLevel {
    INFO,
    DEBUG,
    WARN,
    ERROR,
    FATAL
}

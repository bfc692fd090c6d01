/*
 * Severity levels declared in ascending order, so ordinals run TRACE through FATAL.
 */
package com.veltavo.adtech.core.observability.events

enum class LogLevel { TRACE, DEBUG, INFO, WARN, ERROR, FATAL }

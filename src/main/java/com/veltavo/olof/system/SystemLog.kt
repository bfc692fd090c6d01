/*
 * Describes a system log entry: a level, an optional message and optional typed data.
 */
package com.veltavo.olof.system

import com.veltavo.olof.LogLevel

interface SystemLog<T> {

    val level: LogLevel

    val message: String?

    val data: T?
}

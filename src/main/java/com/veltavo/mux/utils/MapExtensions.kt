/*
 * Typed map reads: an absent key or a value of another type (an Int for getLongOrDefault, say)
 * yields the default.
 */
package com.veltavo.mux.utils

internal fun Map<String, Any>.getLongOrDefault(key: String, default: Long = 0L): Long =
    this[key] as? Long ?: default

internal fun Map<String, Any>.getStringOrDefault(key: String, default: String = "") =
    this[key] as? String ?: default

/*
 * Reads a map entry and returns it only if it has the requested type; a missing key or a value of
 * another type yields the given default.
 */
package com.veltavo.pluginconfig.utils

internal fun Map<String, Any>.getLongOrDefault(
    key: String,
    defaultValue: Long
): Long {
    return this[key].let { value ->
        if (value is Long) value else defaultValue
    }
}

internal fun Map<String, Any>.getStringOrDefault(
    key: String,
    default: String
): String {
    return this[key].let { value ->
        if (value is String) value else default
    }
}

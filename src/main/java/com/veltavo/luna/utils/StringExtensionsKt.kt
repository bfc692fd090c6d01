/*
 * Nullable-string helpers for key-value parsing, null and blank checks, web URL matching and
 * integer parsing with a default.
 */
package com.veltavo.luna.utils

import android.util.Patterns

/**
 * For example, "a=1,x,b=2" gives {a=1, b=2}. Entries without '=' are dropped, only the first two
 * '='-separated parts are kept, and a repeated key keeps its last value.
 */
internal fun String?.parseKeyValues(): Map<String, String> {
    return if (this.isNullOrEmpty()) {
        emptyMap()
    } else {
        this
            .split(",")
            .filter { it.contains("=") }
            .associate { it.split("=").let { (key, value) -> key to value } }
    }
}

fun String?.isNotNullOrBlank(): Boolean {
    return !this.isNullOrBlank()
}

fun String?.isNotNullOrEmpty(): Boolean {
    return !(this.isNullOrEmpty())
}

internal fun String?.isWebUrl(): Boolean = Patterns.WEB_URL.matcher(this).matches()

/**
 * Returns the default for null or non-numeric input, such as "12a".
 */
internal fun String?.toIntOrDefault(default: Int) = this?.toIntOrNull() ?: default

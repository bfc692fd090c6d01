/*
 * Loosely converts untyped values, returning null for anything not of the expected type.
 */
package com.veltavo.adtech.common.extensions

fun Any?.toBooleanOrNull(): Boolean? = when {
    this == null -> null
    this is Boolean -> this
    // Matching is exact and case-sensitive, so "True" yields null.
    this is String -> when (this) {
        "true" -> true
        "false" -> false
        else -> null
    }
    else -> null
}

fun Any?.toNonBlankStringOrNull() = (this as? String)?.run {
    if (isNotBlank()) {
        this
    } else {
        null
    }
}

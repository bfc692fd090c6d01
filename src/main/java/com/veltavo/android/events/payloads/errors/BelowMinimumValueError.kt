package com.veltavo.android.events.payloads.errors

/** Thrown by a payload when a value is below the minimum its field allows. */
class BelowMinimumValueError(field: String, value: Number, minimum: Number) :
    IllegalArgumentException("$field is $value, below the minimum $minimum")

internal fun requireAtLeast(field: String, value: Long, minimum: Long = 0L): Long {
    if (value < minimum) throw BelowMinimumValueError(field, value, minimum)
    return value
}

internal fun requireAtLeast(field: String, value: Double, minimum: Double = 0.0): Double {
    if (value < minimum) throw BelowMinimumValueError(field, value, minimum)
    return value
}

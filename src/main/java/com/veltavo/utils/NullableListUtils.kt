package com.veltavo.utils

object NullableListUtils {
    /**
     * The values as a list when none of them is null, else null.
     */
    fun <T : Any> toListOrNull(vararg values: T?): List<T>? =
        if (values.any { it == null }) null else values.map { it!! }
}

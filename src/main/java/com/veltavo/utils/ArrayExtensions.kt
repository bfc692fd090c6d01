package com.veltavo.utils

/** The elements as a list, or null when any of them is null. */
fun <T : Any> Array<T?>.toNullableList(): List<T>? =
    if (any { it == null }) null else filterNotNull()

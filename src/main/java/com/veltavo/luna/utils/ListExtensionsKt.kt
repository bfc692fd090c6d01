package com.veltavo.luna.utils

/**
 * True when [item] is the last element of [list].
 */
fun <T> isLast(list: List<T>, item: T): Boolean = list.isNotEmpty() && list.last() == item

/*
 * Rounded percent of this value over another, for example 1 of 3 gives 33, and 0 when the divisor
 * is 0.
 */
package com.veltavo.tve.extensions

import kotlin.math.roundToInt

fun Long.percentOfLong(other: Long): Int {
    if (other == 0L) {
        return 0
    }
    return (this * 1.0F / other * 100).roundToInt()
}

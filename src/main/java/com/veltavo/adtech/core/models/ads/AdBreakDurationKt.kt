/*
 * Tests whether an AdBreak's duration equals Duration(0), plus the negation.
 */
package com.veltavo.adtech.core.models.ads

import com.veltavo.adtech.common.Duration

fun AdBreak.isZeroDuration(): Boolean {
    return duration == Duration(0)
}

fun AdBreak.hasDuration(): Boolean {
    return !isZeroDuration()
}

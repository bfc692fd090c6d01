/*
 * Hands out the shared CastContext only when the availability check passes, and null otherwise, so
 * callers must handle a missing context.
 */
package com.veltavo.tve.cast

import android.content.Context
import com.google.android.gms.cast.framework.CastContext

class CastContextProvider(
    private val castAvailabilityChecker: CastAvailabilityChecker,
    private val context: Context,
) {
    fun getCastContext() =
        if (castAvailabilityChecker.isCastAvailable()) {
            CastContext.getSharedInstance(context)
        } else {
            null
        }
}

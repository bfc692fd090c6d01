/*
 * Decides whether Cast can be offered on this device.
 */
package com.veltavo.tve.cast

import android.content.Context
import com.veltavo.common.isTvUiMode
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

class CastAvailabilityChecker(
    private val context: Context,
) {
    /**
     * True only when the device isn't in TV UI mode, Google Play services report SUCCESS, and
     * CastContext.getSharedInstance returns without throwing. For example, a phone with Play
     * services whose Cast context throws on load gets false.
     */
    fun isCastAvailable(): Boolean {
        val googlePlayServiceAvailable =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) ==
                ConnectionResult.SUCCESS
        val isCastAvailable = !context.isTvUiMode && googlePlayServiceAvailable

        if (isCastAvailable) {
            try {
                CastContext.getSharedInstance(context)
            } catch (e: Exception) {
                return false
            }
        }

        return isCastAvailable
    }
}

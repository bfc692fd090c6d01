/*
 * Decides whether casting can be used. Casting needs Play services to report success and the
 * device not to be in TV UI mode. When both hold, the shared CastContext is created; any exception
 * during creation turns casting off and is logged. isCastEnabled reports the outcome.
 */
package com.veltavo.player.cast.utils

import android.content.Context
import com.veltavo.common.isTvUiMode
import com.veltavo.player.cast.utils.log.CastLogger
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

object GoogleCastInitializer : CastInitializer {
    /**
     * Stays false until initialize runs and its checks pass.
     */
    private var castEnabled: Boolean = false

    private val TAG = this.javaClass.simpleName

    override val isCastEnabled: Boolean
        get() = castEnabled

    override fun initialize(context: Context) {
        val castServicesAvailable =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        castEnabled = !context.isTvUiMode && castServicesAvailable
        try {
            if (isCastEnabled) {
                CastContext.getSharedInstance(context)
            }
        } catch (exception: Exception) {
            // A failed CastContext creation overrides the earlier checks, so callers never see
            // casting enabled without a context.
            castEnabled = false
            CastLogger.logTaggedError(TAG, exception, "Failed to initialize cast.")
        }
    }
}

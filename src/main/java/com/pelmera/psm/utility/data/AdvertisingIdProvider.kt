/*
 * Resolves an advertising ID asynchronously on the supplied scope: Google Play Services is tried
 * first, then the secure settings keys, and an empty string is the final fallback. Each reader
 * returns "" when limited ad tracking is on, the ID otherwise, and null after logging a failure.
 * Only null makes the next source be tried. The application context is captured once at
 * construction from the weak reference, so it can be null.
 */
package com.pelmera.psm.utility.data

import android.content.ContentResolver
import android.content.Context
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.pelmera.psm.utility.instrumentation.PrismLogger
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class AdvertisingIdProvider(
    weakContext: WeakReference<Context>,
    val logger: PrismLogger,
    val sdkScope: CoroutineScope,
) {
    /**
     * Resolved once. If the referent was already collected, this stays null for the object's
     * lifetime.
     */
    val appContext = weakContext.get()?.applicationContext

    private fun readSettingsAdvertisingId(): String? {
        try {
            val contentResolver: ContentResolver? = appContext?.contentResolver
            // getInt without a default throws SettingNotFoundException when the key is absent,
            // which leads to the warning below and a null result.
            val isLimitAdTrackingEnabled = Settings.Secure.getInt(
                contentResolver,
                "limit_ad_tracking"
            ) == 1
            val advertisingId = Settings.Secure.getString(contentResolver, "advertising_id")
            // Returning "" rather than null under limited tracking stops fetchAdvertisingId from
            // falling through to another source.
            return if (isLimitAdTrackingEnabled) {
                ""
            } else {
                advertisingId
            }
        } catch (ex: Exception) {
            if (ex is Settings.SettingNotFoundException) {
                logger.logWarning("The Advertising ID settings are not found. We'll have to fallback to something else.")
            } else {
                logger.reportError(ex, "We were not expecting this. What happened?")
            }
        }
        return null
    }

    private fun readPlayServicesAdvertisingId(): String? {
        try {
            // With no context, the !! throws. The exception is caught below, reported as
            // unexpected, and the method returns null.
            val adInfo: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(appContext!!)
            return if (adInfo.isLimitAdTrackingEnabled) {
                ""
            } else {
                adInfo.id
            }
        } catch (ex: Exception) {
            if (ex is GooglePlayServicesNotAvailableException) {
                logger.logWarning("Google Play Services are not available. This is ok, we're probably on a Fire TV Stick.")
            } else {
                logger.reportError(ex, "We were not expecting this. What happened?")
            }
        }
        return null
    }

    /**
     * Example: if Play Services is unavailable (null) and the settings say tracking is limited,
     * the result is "" and the empty-string fallback is never reached.
     */
    fun fetchAdvertisingId(): Deferred<String> = sdkScope.async {
        var advertisingId: String? = readPlayServicesAdvertisingId()
        if (advertisingId == null) {
            advertisingId = readSettingsAdvertisingId()
            if (advertisingId == null) {
                // If all else fails, set the advertisingId to empty
                advertisingId = ""
            }
        }
        // Cannot be null here, because every null branch above assigns "".
        advertisingId!!
    }
}

package com.veltavo.tve.presentation.providers

import android.content.Context
import android.net.Uri
import com.veltavo.tve.ui.components.utils.AdvertisingIdUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Hands the TV-provider sign-in page the device's advertising info: the page URL gets the
 * advertising id and the limit-ad-tracking flag as query parameters. The id is the one
 * AdvertisingIdUtils loaded when the app last came to the foreground; without one (not loaded yet,
 * no Play services, no Fire OS setting) the URL is returned as it is.
 */
class AdvertisingProvider(
    private val context: Context,
    private val advertisingIdUtils: AdvertisingIdUtils,
) {

    @Suppress("UNUSED_PARAMETER")
    suspend fun fetchHeaderInfo(url: String, scope: CoroutineScope): String {
        val advertisingId = advertisingIdUtils.getAdvertisingId()
        if (url.isBlank() || advertisingId.isNullOrBlank()) return url
        return Uri.parse(url).buildUpon()
            .appendQueryParameter(AD_ID, advertisingId)
            .appendQueryParameter(LIMIT_AD_TRACKING, (advertisingIdUtils.isLimitAdTrackingEnabled() == true).toString())
            .build().toString()
    }

    private companion object {
        const val AD_ID = "adId"
        const val LIMIT_AD_TRACKING = "lat"
    }
}

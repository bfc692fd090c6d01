package com.veltavo.adtech.gps.helpers

import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.gps.GlobalPlaybackRequestConfig.Device.DeviceType2

/**
 * Advertising id is chosen based on [DeviceType2]. We have different keys for Android and Amazon devices.
 *
 * Android based devices use the Google advertising id key, Fire devices use the Amazon advertising id key.
 * When the session has no advertising id, the session id is used instead.
 * If limit ad tracking is enabled no advertising id is returned.
 */
internal fun resolveAdvertisingId(
    session: SessionMetadata,
    deviceType: DeviceType2,
    limitAdTracking: Boolean
): String? {

    // The when is exhaustive over DeviceType2, so adding a device type fails compilation until it
    // is mapped to a key here.
    val key = when (deviceType) {
        DeviceType2.ANDROID_PHONE,
        DeviceType2.ANDROID_TABLET,
        DeviceType2.ANDROID_TV,
        DeviceType2.DIRECT_TV,
            // Charter should use Google's Advertising Id
        DeviceType2.CHARTER,
        DeviceType2.UNKNOWN -> "google_advertising_id"
        DeviceType2.FIRE_OS,
        DeviceType2.FIRE_TV -> "amazon_advertising_id"
    }

    // fall back to the session id when there is no advertising id
    val advertisingId = session.advertisingId ?: session.sessionId

    // The id is still computed when tracking is limited, but null is returned; otherwise the
    // result is "key:id", e.g. "google_advertising_id:abc".
    return if (limitAdTracking) null else key.plus(":$advertisingId")
}

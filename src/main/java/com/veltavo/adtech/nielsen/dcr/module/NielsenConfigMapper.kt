package com.veltavo.adtech.nielsen.dcr.module

import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.nielsen.dcr.NielsenDcrConfig
import com.veltavo.adtech.nielsen.dcr.domain.NielsenDeviceInfoDefaultImpl

internal fun toNielsenDeviceInfo(
    config: NielsenDcrConfig,
    sessionMetadata: SessionMetadata
): NielsenDeviceInfoDefaultImpl {
    // If the user has enabled limitAdTracking or userOptOut, the device is marked as opted out and the ifv is blank
    val optedOut = (sessionMetadata.userOptOut == true) || (sessionMetadata.limitAdTracking == true)

    // An opted-out device always sends a blank ifv, even when an advertising id is present.
    val advertisingId = if (optedOut) "" else sessionMetadata.advertisingId ?: ""

    return NielsenDeviceInfoDefaultImpl(
        devId = advertisingId,
        uoo = optedOut,
        apn = getPlatformName(config.platform),
        apv = config.clientId,
    )
}

fun getPlatformName(platform: Platform?) = when (platform) {
    // FireTV and AndroidTV share the TV name, and every other platform maps to the phone name.
    Platform.FIRETV, Platform.ANDROIDTV -> "Streamly-AndroidTV"
    else -> "Streamly-Android"
}

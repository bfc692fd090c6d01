package com.veltavo.adtech.gps.helpers

import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.core.models.SessionMetadata

internal fun isTrackingBlocked(
    session: SessionMetadata,
    platform: Platform,
    gdpr: Boolean
): Boolean {
    // A missing limitAdTracking flag counts as not limited.
    val limitAdTracking = session.limitAdTracking ?: false
    val isConnectedTV = platform.isConnectedTV
    val oneTrust = session.oneTrustMetadata

    // Present OneTrust metadata decides consent on any platform; only missing metadata falls
    // through to the GDPR rule.
    return limitAdTracking
            || (oneTrust != null && !oneTrust.advertising)
            // GDPR users on non-CTV platforms without OneTrust metadata are blocked as well
            || (!isConnectedTV && gdpr && oneTrust == null)
}

package com.veltavo.adtech.eventstream.models

import com.veltavo.adtech.common.Duration

/**
 * Beacon event of an ad break (slot) beacon.
 */
interface AdBreakBeaconEvent : TrickPlayEventData {
    val beaconType: AdBreakEventType
    val duration: Duration?
    val breakType: String

    enum class AdBreakEventType {
        IMPRESSION,
        COMPLETE
    }
}

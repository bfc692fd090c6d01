package com.veltavo.adtech.eventstream.models

import com.veltavo.adtech.common.Duration

/**
 * Beacon event of a single ad's tracking beacon; the ad identifiers are those the beacon belongs to.
 */
interface AdBeaconEvent : TrickPlayEventData {
    val creativeId: String?
    val campaignId: String?
    val adId: String?
    val thirdPartyCreativeId: String?
    val duration: Duration?
    val assetId: String?
    val breakType: String
    val beaconType: AdEventType

    enum class AdEventType {
        IMPRESSION,
        FIRST_QUARTILE,
        MIDPOINT,
        THIRD_QUARTILE,
        COMPELTE,
        CLICK_THROUGH,
        CLICK_TRACKING
    }
}

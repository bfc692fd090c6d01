/*
 * Describes an ad-level SSAI beacon for telemetry: its delivery status and which ad event it
 * belongs to, whether impression, a quartile, completion or a click. The ad and the break come
 * through the attributes.
 */
package com.veltavo.adtech.ssaibeaconing.observability

import com.veltavo.adtech.core.observability.attributes.HasAd
import com.veltavo.adtech.core.observability.attributes.HasAdBreak
import com.veltavo.adtech.core.observability.events.DeliveryEvent

/**
 * Telemetry record of an SSAI ad-level tracking beacon being sent or acknowledged.
 */
interface SsaiAdBeacon : DeliveryEvent, HasAd, HasAdBreak {
    override val status: DeliveryEvent.DeliveryStatus
    val adEventType: AdEventType

    enum class AdEventType {
        IMPRESSION,
        FIRST_QUARTILE,
        MIDPOINT,
        THIRD_QUARTILE,
        COMPLETE,
        CLICK_THROUGH,
        CLICK_TRACKING
    }
}

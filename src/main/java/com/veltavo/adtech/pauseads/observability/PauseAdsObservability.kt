package com.veltavo.adtech.pauseads.observability

import com.veltavo.adtech.core.observability.attributes.HasAd
import com.veltavo.adtech.core.observability.events.DeliveryEvent

/**
 * Telemetry record of a pause-ad tracking beacon being sent or acknowledged.
 */
interface PauseAdsObservability : DeliveryEvent, HasAd {
    override val status: DeliveryEvent.DeliveryStatus
    val adEvent: TrackingEvent

    enum class TrackingEvent {
        IMPRESSION,
        COMPLETE
    }
}

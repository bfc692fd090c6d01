package com.veltavo.adtech.ssaibeaconing.events

import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.BeaconSentEvent
import com.veltavo.adtech.ssaibeaconing.domain.SsaiUrlBeacon

/**
 * Represents a beacon of an inserted ad that was sent.
 */
interface SsaiAdBeaconSentEvent : BeaconSentEvent {
    /**
     * Restricted to per-ad beacons; break beacons use the ad-break event type.
     */
    val beacon: SsaiUrlBeacon
    val adEvent: AdEvent
}

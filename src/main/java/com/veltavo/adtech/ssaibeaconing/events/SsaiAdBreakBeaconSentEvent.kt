package com.veltavo.adtech.ssaibeaconing.events

import com.veltavo.adtech.core.modules.events.AdBreakEvent
import com.veltavo.adtech.core.modules.events.BeaconSentEvent
import com.veltavo.adtech.ssaibeaconing.domain.SsaiTrackingBeacon

/**
 * Represents a beacon of an inserted ad-break that was sent.
 */
interface SsaiAdBreakBeaconSentEvent : BeaconSentEvent {
    /**
     * Typed to tracking beacons so break events never carry per-ad ones.
     */
    val beacon: SsaiTrackingBeacon
    val adBreakEvent: AdBreakEvent
}

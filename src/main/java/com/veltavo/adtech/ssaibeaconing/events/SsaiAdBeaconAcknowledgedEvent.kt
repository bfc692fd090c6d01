package com.veltavo.adtech.ssaibeaconing.events

import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.BeaconAcknowledgedEvent
import com.veltavo.adtech.ssaibeaconing.domain.SsaiUrlBeacon

/**
 * Represents a beacon of an inserted ad that was acknowledged
 */
interface SsaiAdBeaconAcknowledgedEvent : BeaconAcknowledgedEvent {
    /**
     * Only per-ad URL beacons fit here, never ad-break tracking beacons.
     */
    val beacon: SsaiUrlBeacon
    /**
     * The ad event that triggered the beacon, kept with the acknowledgement.
     */
    val adEvent: AdEvent
}

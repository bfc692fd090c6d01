package com.veltavo.adtech.ssaibeaconing.events

import com.veltavo.adtech.core.modules.events.AdBreakEvent
import com.veltavo.adtech.core.modules.events.BeaconAcknowledgedEvent
import com.veltavo.adtech.ssaibeaconing.domain.SsaiTrackingBeacon

/**
 * Represents a beacon of an inserted ad-break that was acknowledged
 */
interface SsaiAdBreakBeaconAcknowledgedEvent : BeaconAcknowledgedEvent {
    /**
     * Only break-level tracking beacons fit here, not per-ad URL beacons.
     */
    val beacon: SsaiTrackingBeacon
    /**
     * The ad-break event that caused the beacon to be sent.
     */
    val adBreakEvent: AdBreakEvent
}

package com.veltavo.adtech.ssaibeaconing.module

import com.veltavo.adtech.core.modules.events.AdBreakEvent
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.StreamTimedEvent
import com.veltavo.adtech.ssaibeaconing.domain.SsaiBeacon
import com.veltavo.adtech.ssaibeaconing.domain.SsaiTrackingBeacon
import com.veltavo.adtech.ssaibeaconing.domain.SsaiUrlBeacon
import com.veltavo.adtech.ssaibeaconing.events.SsaiAdBeaconAcknowledgedEvent
import com.veltavo.adtech.ssaibeaconing.events.SsaiAdBreakBeaconAcknowledgedEvent
import com.veltavo.adtech.ssaibeaconing.module.SsaiBeaconRepository.BeaconResult

/**
 * Represents a beacon's result - either acknowledged or rejected
 */
sealed class SsaiBeaconResultEvent : SsaiModuleEvent() {
    /**
     * Any beacon kind, since a rejection need not say whether it was ad or break level.
     */
    abstract val beacon: SsaiBeacon
    /**
     * Always an HTTP response here; client-side failures go to BeaconFailedToDispatch instead.
     */
    abstract val beaconResult: BeaconResult.HttpResponse

    /**
     * Represents an ad beacon which was sent and acknowledged
     * @property ad ad data
     * @property adBreak ad break data
     * @property beacon beacon data
     */
    data class LinearAdBeaconAcknowledged(
        override val adEvent: AdEvent,
        override val beacon: SsaiUrlBeacon,
        override val beaconResult: BeaconResult.HttpResponse,
    ) : SsaiBeaconResultEvent(),
        SsaiAdBeaconAcknowledgedEvent,
        StreamTimedEvent by adEvent {
        /**
         * Shortcut to the triggering event's ad; stream timing comes from adEvent through
         * delegation.
         */
        val ad = adEvent.ad
        /**
         * Shortcut to the triggering event's ad break.
         */
        val adBreak = adEvent.adBreak
    }

    /**
     * Represents an ad-break beacon which was sent and acknowledged
     * @property adBreakEvent triggering adBreak event
     * @property beacon beacon data
     */
    data class LinearAdBreakBeaconAcknowledged(
        override val adBreakEvent: AdBreakEvent,
        override val beacon: SsaiTrackingBeacon,
        override val beaconResult: BeaconResult.HttpResponse,
    ) : SsaiBeaconResultEvent(),
        SsaiAdBreakBeaconAcknowledgedEvent,
        StreamTimedEvent by adBreakEvent

    /**
     * Represents a beacon which is rejected by the server
     */
    data class BeaconRejected(
        override val beacon: SsaiBeacon,
        override val beaconResult: BeaconResult.HttpResponse,
    ) : SsaiBeaconResultEvent()
}

package com.veltavo.adtech.ssaibeaconing.module

import com.veltavo.adtech.core.modules.events.AdBreakEvent
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.BeaconSentEvent
import com.veltavo.adtech.core.modules.events.StreamTimedEvent
import com.veltavo.adtech.ssaibeaconing.domain.SsaiBeacon
import com.veltavo.adtech.ssaibeaconing.domain.SsaiTrackingBeacon
import com.veltavo.adtech.ssaibeaconing.domain.SsaiUrlBeacon
import com.veltavo.adtech.ssaibeaconing.events.SsaiAdBeaconSentEvent
import com.veltavo.adtech.ssaibeaconing.events.SsaiAdBreakBeaconSentEvent

/**
 * Represents a beacon which was sent to the server, with a [dispatch] flag.
 */
sealed class SsaiBeaconSentEvent : SsaiModuleEvent(), BeaconSentEvent {
    /**
     * The beacon type is narrowed by each subclass: URL beacons for ads, tracking beacons for
     * breaks.
     */
    abstract val beacon: SsaiBeacon
    /**
     * Each subclass carries this flag as given; no subclass sets it for you.
     */
    abstract val dispatch: Boolean

    /**
     * Represents an ad-beacon which was sent to the server.
     *
     * @property ad ad data
     * @property adBreak ad break data
     * @property beacon beacon data
     * @property dispatch dispatch flag
     */
    data class LinearAdBeaconSent(
        override val adEvent: AdEvent,
        override val beacon: SsaiUrlBeacon,
        override val dispatch: Boolean,
    ) : SsaiBeaconSentEvent(),
        SsaiAdBeaconSentEvent,
        StreamTimedEvent by adEvent {
        /**
         * Shortcut to the triggering event's ad; stream timing is delegated to adEvent.
         */
        val ad = adEvent.ad
        /**
         * Shortcut to the triggering event's ad break.
         */
        val adBreak = adEvent.adBreak
    }

    /**
     * Represents an ad-break beacon which was sent to the server.
     *
     * @property adBreakEvent triggering adBreak event
     * @property beacon beacon data
     * @property dispatch dispatch flag
     */
    data class LinearAdBreakBeaconSent(
        override val adBreakEvent: AdBreakEvent,
        override val beacon: SsaiTrackingBeacon,
        override val dispatch: Boolean,
    ) : SsaiBeaconSentEvent(),
        SsaiAdBreakBeaconSentEvent,
        StreamTimedEvent by adBreakEvent
}

package com.veltavo.adtech.ssaibeaconing.domain

import com.veltavo.adtech.common.UrlSource

/**
 * Base class for all SSAI beacons of an ad break
 */
sealed class SsaiTrackingBeacon : SsaiBeacon() {
    /**
     * Ad-break beacons cover only the start and end of a break, not quartiles.
     */
    data class Impression(override val url: UrlSource) : SsaiTrackingBeacon()
    data class Complete(override val url: UrlSource) : SsaiTrackingBeacon()
}

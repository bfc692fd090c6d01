/*
 * Models the per-ad beacon kinds as a sealed hierarchy of data classes, each carrying only its
 * UrlSource, so a when over SsaiUrlBeacon must handle all seven kinds.
 */
package com.veltavo.adtech.ssaibeaconing.domain

import com.veltavo.adtech.common.UrlSource

/**
 * Base class for all SSAI beacons of an ad
 */
sealed class SsaiUrlBeacon : SsaiBeacon() {
    /**
     * Distinct from SsaiTrackingBeacon.Impression: the two share a name but are different types.
     */
    data class Impression(override val url: UrlSource) : SsaiUrlBeacon()
    data class FirstQuartile(override val url: UrlSource) : SsaiUrlBeacon()
    data class Midpoint(override val url: UrlSource) : SsaiUrlBeacon()
    data class ThirdQuartile(override val url: UrlSource) : SsaiUrlBeacon()
    data class Complete(override val url: UrlSource) : SsaiUrlBeacon()
    data class ClickThrough(override val url: UrlSource) : SsaiUrlBeacon()
    data class ClickTracking(override val url: UrlSource) : SsaiUrlBeacon()
}

/*
 * Models a linear ad that sits at a stream position for a given duration, with its tracking URLs,
 * an optional companion and optional verification entries. It satisfies Ad by exposing creative as
 * adSource and adSourceMetadata as metadata. The truncate extension shortens an ad by copying it
 * with a smaller duration.
 */
package com.veltavo.adtech.core.models.ads

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition

/**
 * Only duration and timeOffset lack defaults, so every instance must be given both.
 */
data class LinearAd(
        override val adId: String? = null,
        val adSourceMetadata: Ad.AdSourceMetadata? = null,
        override val creativeId: String? = null,
        val error: List<String> = emptyList(),
        val events: Events = Events(),
        val apiFramework: String? = null,
        val adCompanion: AdCompanion? = null,
        val clickThroughUrl: String? = null,
        val creative: String? = null,
        val duration: Duration,
        val timeOffset: StreamPosition,
        val title: String? = null,
        val type: AdType = AdType.AD,
        val verifications: List<Verification>? = null
) : Ad {
    /**
     * A getter rather than a stored value, so adSource always follows creative, including after
     * copy.
     */
    override val adSource: String? get() = creative
    override val metadata: Ad.AdSourceMetadata? get() = adSourceMetadata

    /**
     * clickTrackings is nullable while the other lists default to empty, so "absent" and "empty"
     * stay distinguishable there.
     */
    data class Events(
        val impressions: List<String> = emptyList(),
        val firstQuartiles: List<String> = emptyList(),
        val midpoints: List<String> = emptyList(),
        val thirdQuartiles: List<String> = emptyList(),
        val completes: List<String> = emptyList(),
        val clickTrackings: List<String>? = null
    )

    /**
     * Sealed, so a when over companions covers exactly BraneLio and Innovid.
     */
    sealed class AdCompanion {
        abstract val creative: String

        abstract val providerName: String

        data class BraneLio(override val creative: String, override val providerName: String) : AdCompanion()
        /**
         * Innovid companions always report the fixed provider name "innovid". BraneLio ones
         * carry whatever name they were built with.
         */
        data class Innovid(override val creative: String) : AdCompanion() {
            override val providerName: String = "innovid"
        }
    }

    data class Verification(
        val vendorKey: String,

        val verificationScript: String,

        val verificationParameters: String
    )

    enum class AdType { AD, FILLER, KIDS_BUMPER }
}

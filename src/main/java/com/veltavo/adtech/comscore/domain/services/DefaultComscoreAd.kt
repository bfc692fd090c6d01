/*
 * Adapts a linear ad and its break into comscore ad metadata, computing every value once at
 * construction from the ad, break and stream type.
 */
package com.veltavo.adtech.comscore.domain.services

import com.veltavo.adtech.comscore.domain.models.ComscoreAd
import com.veltavo.adtech.core.models.StreamType2
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd

/**
 * @param ad     A Linear Ad object model
 * @see [LinearAd]
 * @param adBreak   An [AdBreak] containing [ad]
 * @see [AdBreak]
 */
internal class DefaultComscoreAd(
    ad: LinearAd,
    adBreak: AdBreak,
    streamType: StreamType2,
    override val siteId: String?,
    override val customLabels: Map<String, String> = mapOf(),
    override val uniqueId: String? = ad.metadata?.copyCode,
) : ComscoreAd {
    /**
     * Taken in milliseconds from the ad duration.
     */
    override val length: Long =
        ad.duration.millis

    /**
     * Can be null when an on-demand break is not a pre, mid or post roll.
     */
    override val placement: ComscoreAd.AdPlacement? =
        mapPlacement(streamType, adBreak.type, ad.type)

    /**
     * Fixed for every ad, like reach below.
     */
    override val multiplicity: ComscoreAd.AdMultiplicity =
        ComscoreAd.AdMultiplicity.MULTIPLE

    override val adId: String? =
        ad.metadata?.adSystem

    override val reach: ComscoreAd.AdReach =
        ComscoreAd.AdReach.NATIONAL

    override val title: String? =
        ad.title
}

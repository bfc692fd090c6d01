/*
 * Maps stream, break and ad type to a comscore ad placement; the internal entry point delegates to
 * a private resolver.
 */
package com.veltavo.adtech.comscore.domain.services

import com.veltavo.adtech.comscore.domain.models.ComscoreAd.AdPlacement
import com.veltavo.adtech.core.models.StreamType2
import com.veltavo.adtech.core.models.ads.AdBreak.BreakType
import com.veltavo.adtech.core.models.ads.LinearAd

internal fun mapPlacement(
    streamType: StreamType2,
    breakType: BreakType,
    adType: LinearAd.AdType,
) = resolvePlacement(streamType, breakType, adType)

private fun resolvePlacement(
    streamType: StreamType2,
    breakType: BreakType,
    adType: LinearAd.AdType,
): AdPlacement? =
    when (streamType) {
        // On-demand streams place by break position; any other break type gives a null placement.
        StreamType2.VOD -> {
            when (breakType) {
                BreakType.MIDROLL -> AdPlacement.ON_DEMAND_MID_ROLL
                BreakType.PREROLL -> AdPlacement.ON_DEMAND_PRE_ROLL
                BreakType.POSTROLL -> AdPlacement.ON_DEMAND_POST_ROLL
                else -> null
            }
        }
        else -> {
            // Non-VOD streams place by ad type instead; the when has no else branch, so a new ad
            // type must be handled here.
            when (adType) {
                LinearAd.AdType.AD -> AdPlacement.LIVE
                LinearAd.AdType.FILLER,
                LinearAd.AdType.KIDS_BUMPER,
                -> AdPlacement.OTHER
            }
        }
    }

package com.veltavo.adtech.eventstream.module.helpers

import com.veltavo.adtech.core.models.PlaybackResponse

/**
 * Number of linear ads planned across all the response's ad breaks; 0 without a response.
 */
internal fun countPlannedAds(playbackResponse: PlaybackResponse?): Int =
    playbackResponse?.adBreaks?.sumOf { it.linearAds.size } ?: 0

@JvmName("countPlannedAdsOf")
internal fun PlaybackResponse.countPlannedAds(): Int = countPlannedAds(this)

package com.veltavo.adtech.core.models

import com.veltavo.adtech.common.UrlSource
import com.veltavo.adtech.common.UrlTemplate
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.Chapter
import com.veltavo.adtech.core.models.ads.PauseAd
import com.veltavo.adtech.core.models.timeline.TimelineEntry
import com.veltavo.adtech.core.models.timeline.TimelineResponse

/**
 * @param forecastTimeline The partial timeline describing the known / forecasted program cadence in a stream.
 */

data class PlaybackResponse (

    override val forecastTimeline: List<TimelineEntry>,

    val sessionId: String,

    val interstitialURL: UrlSource?,

    val videoView : List<String>?,

    val pingUrlTemplate: UrlTemplate?,

    override val adBreaks: List<AdBreak>,

    val chapters: List<Chapter>,

    override val pauseAd: PauseAd?

) : TimelineResponse

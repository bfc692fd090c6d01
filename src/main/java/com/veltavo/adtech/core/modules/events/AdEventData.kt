/*
 * Bundles one ad's position (the ad, its break, its index in the break, the break index) and its
 * duration with coordinator-level session data. It exposes the session fields by delegation, so it
 * can serve directly as the resolved-ad view.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd

data class AdEventData(
    val coordinatorEventData: CoordinatorEventData,
    override val ad: LinearAd,
    override val adBreak: AdBreak,
    override val adIndexInBreak: Int,
    override val adBreakIndex: Int,
    val duration: Duration
) : AdEvent2.ResolvedAdEvent, AdEvent2 {
    /**
     * The session fields are read on each access from coordinatorEventData, so AdEventData values
     * sharing one CoordinatorEventData report the same session.
     */
    override val sessionId: String
        get() = coordinatorEventData.sessionId
    override val streamProviderSessionId: String
        get() = coordinatorEventData.streamProviderSessionId
    override val streamType: StreamType
        get() = coordinatorEventData.streamType
    override val videoId: String
        get() = coordinatorEventData.videoId
    override val playbackSession: PlaybackTransitionReason
        get() = coordinatorEventData.playbackSession
}

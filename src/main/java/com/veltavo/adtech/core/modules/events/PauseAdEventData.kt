/*
 * Pause-ad payload that pairs a PauseAd with CoordinatorEventData and meets the ad-started
 * contract; session identifiers are read from the coordinator data on each access rather than
 * stored.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.ads.PauseAd

/**
 * PauseAdEventData data class
 */
data class PauseAdEventData(
    val coordinatorEventData: CoordinatorEventData,
    override val ad: PauseAd,
) : AdEvent2.AdStartedEvent, AdEvent2 {

    /**
     * These are not constructor values, so copy cannot set them; change coordinatorEventData
     * instead.
     */
    override val sessionId: String
        get() = coordinatorEventData.sessionId
    override val playbackSession: PlaybackTransitionReason
        get() = coordinatorEventData.playbackSession
    override val streamProviderSessionId: String
        get() = coordinatorEventData.streamProviderSessionId
    override val streamType: StreamType
        get() = coordinatorEventData.streamType
    override val videoId: String
        get() = coordinatorEventData.videoId
}

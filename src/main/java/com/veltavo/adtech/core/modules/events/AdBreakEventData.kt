/*
 * Holds one ad break's details together with the coordinator's session data. The break fields are
 * stored constructor properties. The session fields only read through to coordinatorEventData.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.models.ads.AdBreak

data class AdBreakEventData(
    val coordinatorEventData: CoordinatorEventData,
    override val adBreak: AdBreak,
    override val adsTotalInBreak: Int,
    override val adBreakIndex: Int,
    override val duration: Duration,
) : AdEvent2.AdBreakStartEvent,
    AdEvent2 {
    /**
     * Computed on each access with no backing field, so this value always matches the current
     * coordinatorEventData.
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

package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamType

/**
 * Shared session fields for coordinator events; providerSessionId may be null when no
 * provider session exists, and streamProviderSessionId then reads empty.
 */
data class CoordinatorEventData(
    override val playbackSession: PlaybackTransitionReason,
    val providerSessionId: String?,
    override val sessionId: String,
    override val streamType: StreamType,
    override val videoId: String,
) : AdEvent2 {
    override val streamProviderSessionId: String get() = providerSessionId.orEmpty()
}

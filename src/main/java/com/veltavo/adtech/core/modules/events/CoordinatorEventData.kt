package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamType2

/**
 * Shared session fields for coordinator events; streamProviderSessionId may be null when no
 * provider session exists.
 */
data class CoordinatorEventData(
    override val playbackStartedBy: PlaybackTransitionReason,
    override val streamProviderSessionId: String?,
    override val playbackId: String,
    override val streamType: StreamType2,
    override val videoId: String,
) : AdEvent2

/*
 * Viewer-setting payload with the same full-screen, caption, audio and resolution fields as
 * ChapterEventData but no duration or chapter; session identifiers are forwarded from
 * CoordinatorEventData.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.core.models.ClosedCaptionSettings
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.models.StreamType

data class PlaybackEventData(
    val coordinatorEventData: CoordinatorEventData,
    override val isFullScreen: Boolean,
    override val closedCaptions: ClosedCaptionSettings,
    override val audioLanguage: String,
    override val videoResolution: Dimensions,
) : ChapterAware, AdEvent2 {
    /**
     * Read through on every access, so equality depends only on coordinatorEventData and the four
     * settings.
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

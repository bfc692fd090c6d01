/*
 * Plain StreamState holding player settings directly and taking all timing members from the
 * wrapped streamTime value.
 */
package com.veltavo.adtech.core.coordinator.helpers

import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.core.models.ClosedCaptionSettings
import com.veltavo.adtech.core.modules.events.BreakPosition
import com.veltavo.adtech.core.modules.events.PlaybackTimes

/**
 * Timing is delegated to streamTime, so copy(streamTime = ...) changes positions and timestamp
 * while keeping every setting unchanged.
 */
internal data class StreamStateImpl(
    val streamTime: PlaybackTimes,
    override val timelineContext: BreakPosition,
    override val upcomingAdBreakStartState: AdBreakStartState?,
    override val isFullScreen: Boolean,
    override val closedCaptions: ClosedCaptionSettings,
    override val audioLanguage: String,
    override val videoResolution: Dimensions,
) : StreamState, PlaybackTimes by streamTime

/*
 * Describes the full playback snapshot used when building events: timing from PlaybackTimes plus
 * player settings and the timeline context.
 */
package com.veltavo.adtech.core.coordinator.helpers

import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.core.models.ClosedCaptionSettings
import com.veltavo.adtech.core.modules.events.BreakPosition
import com.veltavo.adtech.core.modules.events.PlaybackTimes

internal interface StreamState : PlaybackTimes {
    val upcomingAdBreakStartState: AdBreakStartState?
    val isFullScreen: Boolean
    val closedCaptions: ClosedCaptionSettings
    val audioLanguage: String
    val videoResolution: Dimensions
    /**
     * PlayheadEventFactory attaches this to most of the playback events it builds.
     */
    val timelineContext: BreakPosition
}

/*
 * Converts a coordinator pause-ad event (shown, hidden or error) into the matching module-level
 * pause-ad state event. It uses the pause ad from an extended timeline and pairs it with the
 * current stream position. If either the extended timeline or its pause ad is missing, it returns
 * null, so nothing is emitted.
 */
package com.veltavo.adtech.core.coordinator.helpers

import com.veltavo.adtech.core.coordinator.events.PauseAdEvent
import com.veltavo.adtech.core.models.timeline.ExtendedTimeline
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.CoordinatorEventData
import com.veltavo.adtech.core.modules.events.PauseAdEventData
import com.veltavo.adtech.core.modules.events.PauseAdEvent as PauseAdStateEvent
import com.veltavo.adtech.core.modules.events.StreamEventData

internal fun createAdBreakEvent(
    event: PauseAdEvent,
    coordinatorEventData: CoordinatorEventData,
    streamState: StreamState,
    timelineInfo: TimelineInfo
): BaseEvent? {
    val extendedTimeline = timelineInfo as? ExtendedTimeline
    if (extendedTimeline != null) {
        // The `return` inside `let` exits createAdBreakEvent itself, so when a pause ad is present
        // the trailing null is never reached.
        extendedTimeline.pauseAd?.let { pauseAd ->
            val adEventData = PauseAdEventData(coordinatorEventData, pauseAd)
            val streamEventData = StreamEventData(streamState, streamState.streamPosition)

            // This has no else branch, so adding a PauseAdEvent subtype requires a new mapping
            // here.
            return when (event) {
                is PauseAdEvent.PauseAdShown ->
                    PauseAdStateEvent.PauseAdShown(adEventData, streamEventData)
                is PauseAdEvent.PauseAdHidden ->
                    PauseAdStateEvent.PauseAdHidden(adEventData, streamEventData)
                is PauseAdEvent.PauseAdError ->
                    PauseAdStateEvent.PauseAdError(adEventData, streamEventData, event.exception)
            }
        }
    }
    // Reached when the timeline info is not an ExtendedTimeline or its pauseAd is null.
    return null
}

/*
 * Turns a coordinator ad event, either a click or an interactive error, into the matching
 * module-level ad state event. It does so only when the stream's timeline context is an ad source,
 * and it attaches the ad's placement and the current stream position.
 */
package com.veltavo.adtech.core.coordinator.helpers

import com.veltavo.adtech.core.coordinator.events.AdEvent
import com.veltavo.adtech.core.modules.events.AdEventData
import com.veltavo.adtech.core.modules.events.AdEventSource
import com.veltavo.adtech.core.modules.events.AdEvent as AdStateEvent
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.CoordinatorEventData
import com.veltavo.adtech.core.modules.events.StreamEventData

internal fun createAdStateEvent(
    event: AdEvent,
    streamState: StreamState,
    coordinatorEventData: CoordinatorEventData
): BaseEvent? {
    // A safe cast, so any other kind of timeline context produces no event and the function
    // returns null.
    val eventSource = streamState.timelineContext as? AdEventSource

    if (eventSource != null) {
        val duration = eventSource.ad.duration
        val adIndexInBreak = eventSource.adIndexInBreak
        val adBreakIndex = eventSource.adBreakIndex
        val adBreak = eventSource.adBreak
        val ad = eventSource.ad

        val adEventData = AdEventData(coordinatorEventData, ad, adBreak, adIndexInBreak, adBreakIndex, duration)
        val streamEventData = StreamEventData(streamState, streamState.streamPosition)

        // This `when` has no else branch, so every AdEvent subtype needs its own mapping here. The
        // error branch passes the original exception through.
        return when (event) {
            is AdEvent.Click -> AdStateEvent.AdClickEvent(adEventData, streamEventData)
            is AdEvent.AdInteractiveError -> AdStateEvent.AdInteractiveErrorEvent(adEventData, streamEventData, event.exception)
        }
    } else return null
}

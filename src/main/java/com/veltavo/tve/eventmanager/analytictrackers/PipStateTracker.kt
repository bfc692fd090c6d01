/*
 * Turns picture-in-picture enter and exit events into start and end state events, and ignores
 * every other event. Each state event carries the item name and stream type. Both come from the
 * tracker's current screen info as it stands when the event arrives.
 */
package com.veltavo.tve.eventmanager.analytictrackers

import com.veltavo.android.events.payloads.StatePayload
import com.veltavo.android.events.payloads.enums.StateNameType
import com.veltavo.android.events.payloads.enums.StreamType
import com.veltavo.luna.analytics.AnalyticsEvent
import com.veltavo.luna.analytics.AnalyticsPlugin
import com.veltavo.luna.analytics.Analyticable
import com.veltavo.luna.analytics.PiPEnter
import com.veltavo.luna.analytics.PiPExit
import com.veltavo.tve.eventmanager.PageType
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.state.model.StateEventPayload
import com.veltavo.tve.ui.components.utils.StateType

class PipStateTracker(
    private val eventManager: EventTracker
) : AnalyticsPlugin {
    override fun onEvent(event: AnalyticsEvent, eventContextData: Analyticable?) {
        trackPip(event)
    }

    /**
     * Looks up browse info stored under the current screen name; gives null when none is stored.
     */
    private fun getCurrentItemName(): String? {
        return eventManager.fetchBrowseInfo(eventManager.getScreenInfo().screenName)?.itemName
    }

    /**
     * A case-sensitive substring test: any screen name containing the CHANNEL page value is a
     * channel stream, and everything else is VOD.
     */
    private fun getStreamType(): StreamType {
        return if (eventManager.getScreenInfo().screenName
                .contains(PageType.CHANNEL.value)
        ) StreamType.CHANNEL else StreamType.VOD
    }

    private fun trackPip(event: AnalyticsEvent) = when (event) {
        is PiPEnter -> {
            // PiP entry is reported as a start action.
            eventManager.trackState(
                StateEventPayload(
                    state = StateType.STATE_START.value,
                    stateName = StateNameType.PIP,
                    actionType = StatePayload.ActionType.START,
                    contentId = getCurrentItemName(),
                    streamType = getStreamType()
                )
            )
        }

        is PiPExit -> {
            // PiP exit mirrors the entry payload with end values, so both events carry the same
            // item and stream type for an unchanged screen.
            eventManager.trackState(
                StateEventPayload(
                    state = StateType.STATE_END.value,
                    stateName = StateNameType.PIP,
                    actionType = StatePayload.ActionType.END,
                    contentId = getCurrentItemName(),
                    streamType = getStreamType()
                )
            )
        }

        else -> {}
    }
}

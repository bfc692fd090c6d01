/*
 * Builds a StatePayload from the event's action type, state name and state, then adds its content
 * id and stream type.
 */
package com.veltavo.tve.eventtracker.state.data

import com.veltavo.android.events.payloads.StatePayload
import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.state.model.StateEventPayload

/**
 * The event's own screen wins over the current one.
 */
class StateEventDataMapperImpl : StateEventDataMapper {
    override fun createPayload(model: StateEventPayload, screenInfo: ScreenInfoModel): DiscoveryPayload =
        StatePayload(model.actionType, model.stateName, model.state).apply {
            contentId = model.contentId
            streamType = model.streamType
            // For example, an event with a null screenName shown on current screen "home" reports
            // "home". Name and URI fall back separately, so a payload can pair the event's name
            // with the current URI.
            screenName = model.screenName ?: screenInfo.screenName
            screenURI = model.screenURI ?: screenInfo.screenURI
        }
}

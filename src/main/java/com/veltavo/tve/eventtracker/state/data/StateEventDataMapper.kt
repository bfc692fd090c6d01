package com.veltavo.tve.eventtracker.state.data

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.state.model.StateEventPayload

/**
 * Maps a [StateEventPayload] together with the current screen information
 * to a [DiscoveryPayload].
 */
interface StateEventDataMapper {

    /**
     * Combines the state event with the current screen information; one shared instance serves all
     * callers.
     */
    fun createPayload(
        model: StateEventPayload,
        screenInfo: ScreenInfoModel
    ): DiscoveryPayload
}

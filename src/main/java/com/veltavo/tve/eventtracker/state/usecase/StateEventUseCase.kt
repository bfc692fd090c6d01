/*
 * Declares how a StateEventPayload and the current screen info are combined into a
 * DiscoveryPayload.
 */
package com.veltavo.tve.eventtracker.state.usecase

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.state.model.StateEventPayload

interface StateEventUseCase {
    fun createPayload(
        payload: StateEventPayload,
        screenInfoModel: ScreenInfoModel
    ): DiscoveryPayload
}

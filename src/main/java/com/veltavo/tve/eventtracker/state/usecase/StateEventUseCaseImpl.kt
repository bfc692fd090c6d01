/*
 * Hands a state event and the current screen info to the mapper. In StateEventDataMapperImpl, the
 * event's own screen name and URI win over the current ones.
 */
package com.veltavo.tve.eventtracker.state.usecase

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.state.data.StateEventDataMapper
import com.veltavo.tve.eventtracker.state.model.StateEventPayload

class StateEventUseCaseImpl(private val mapper: StateEventDataMapper) : StateEventUseCase {
    override fun createPayload(payload: StateEventPayload, screenInfoModel: ScreenInfoModel): DiscoveryPayload =
        mapper.createPayload(payload, screenInfoModel)
}

/*
 * Reports a state event. The use case builds its payload from the event and the current screen
 * info, and the registered plugin sends it, at once if the event asks for that. The current screen
 * is left as is.
 */
package com.veltavo.tve.eventtracker.state.handler

import com.veltavo.tve.eventtracker.common.usecase.screeninfo.ScreenInfoUseCase
import com.veltavo.tve.eventtracker.plugin.EventPluginProvider
import com.veltavo.tve.eventtracker.state.model.StateEventPayload
import com.veltavo.tve.eventtracker.state.usecase.StateEventUseCase

class StateHandler(
    private val stateEventUseCase: StateEventUseCase,
    private val eventPluginProvider: EventPluginProvider,
    private val screenInfoUseCase: ScreenInfoUseCase,
) {
    fun handle(payload: StateEventPayload) {
        eventPluginProvider.getPlugin().trackEvent(
            stateEventUseCase.createPayload(payload, screenInfoUseCase()),
            payload.isImmediately(),
        )
    }
}

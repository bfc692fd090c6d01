/*
 * Reports a search. The use case builds the payload from the event and the current screen info,
 * and the registered plugin sends it, at once if the event asks for that. The current screen is
 * not changed.
 */
package com.veltavo.tve.eventtracker.search.handler

import com.veltavo.tve.eventtracker.common.usecase.screeninfo.ScreenInfoUseCase
import com.veltavo.tve.eventtracker.plugin.EventPluginProvider
import com.veltavo.tve.eventtracker.search.model.SearchEventPayload
import com.veltavo.tve.eventtracker.search.usecase.SearchUseCase

class SearchHandler(
    private val searchUseCase: SearchUseCase,
    private val eventPluginProvider: EventPluginProvider,
    private val screenInfoUseCase: ScreenInfoUseCase,
) {
    fun handle(payload: SearchEventPayload) {
        eventPluginProvider.getPlugin().trackEvent(
            searchUseCase.buildPayload(payload, screenInfoUseCase()),
            payload.isImmediately(),
        )
    }
}

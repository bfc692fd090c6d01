/*
 * Reports an error event. It reads the current screen info and looks up the browse info saved
 * under that screen name. The registered plugin then sends the payload that the error use case
 * builds from all three.
 */
package com.veltavo.tve.eventtracker.error.handler

import com.veltavo.tve.eventtracker.common.usecase.browseinfo.GetBrowseInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.screeninfo.ScreenInfoUseCase
import com.veltavo.tve.eventtracker.error.model.ErrorEventPayload
import com.veltavo.tve.eventtracker.error.usecase.ErrorUseCase
import com.veltavo.tve.eventtracker.plugin.EventPluginProvider

/**
 * An error is reported on the current screen, with the content its browse info names.
 */
class ErrorHandler(
    private val errorUseCase: ErrorUseCase,
    private val eventPluginProvider: EventPluginProvider,
    private val screenInfoUseCase: ScreenInfoUseCase,
    private val getBrowseInfoUseCase: GetBrowseInfoUseCase,
) {
    fun handle(payload: ErrorEventPayload) {
        val screenInfo = screenInfoUseCase()
        // This is keyed by the current screen, not by anything in the error, and is null when
        // nothing was saved. Unlike BrowseHandler, no collection id is set on the plugin here.
        val browseInfo = getBrowseInfoUseCase.get(screenInfo.screenName)
        eventPluginProvider.getPlugin().trackEvent(
            errorUseCase.buildPayload(payload, screenInfo, browseInfo),
            payload.isImmediately(),
        )
    }
}

/*
 * Reports a browse event. The event's screen is made current, and the browse info that the opening
 * click saved under that screen name is looked up. Its collection id goes onto the plugin, and the
 * payload is built from the event, the current screen info and that browse info.
 */
package com.veltavo.tve.eventtracker.browse.handler

import com.veltavo.tve.eventtracker.browse.model.BrowseEventModel
import com.veltavo.tve.eventtracker.browse.usecase.BrowsePayloadUseCase
import com.veltavo.tve.eventtracker.common.usecase.browseinfo.GetBrowseInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.screeninfo.ScreenInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.screeninfo.SetCurrentScreenUseCase
import com.veltavo.tve.eventtracker.plugin.EventPluginProvider

/**
 * A browse event makes its screen the current one and carries the browse info saved for it by the
 * click that opened it.
 */
class BrowseHandler(
    private val browsePayloadUseCase: BrowsePayloadUseCase,
    private val getBrowseInfoUseCase: GetBrowseInfoUseCase,
    private val eventPluginProvider: EventPluginProvider,
    private val screenInfoUseCase: ScreenInfoUseCase,
    private val setCurrentScreenUseCase: SetCurrentScreenUseCase,
) {
    fun handle(payload: BrowseEventModel) {
        // This is set first so that screenInfoUseCase() below returns this screen as the current
        // one.
        setCurrentScreenUseCase.set(payload.screenName)
        // This is null when no click saved info for this screen. In that case setCollectionId gets
        // null.
        val browseInfo = getBrowseInfoUseCase.get(payload.screenName)
        val plugin = eventPluginProvider.getPlugin()
        plugin.setCollectionId(browseInfo?.collectionId)
        plugin.trackEvent(
            browsePayloadUseCase.buildPayload(payload, screenInfoUseCase(), browseInfo),
            payload.isImmediately(),
        )
    }
}

/*
 * Sends a click event through the event plugin, then updates stored tracking state: impressions,
 * screen info and browse info. trackClick runs this sequence, and the two public clear methods
 * also run inside it.
 */
package com.veltavo.tve.eventtracker.click.handler

import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.eventtracker.click.usecase.ClickPayloadUseCase
import com.veltavo.tve.eventtracker.common.usecase.browseinfo.ClearBrowseInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.browseinfo.SaveBrowseInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.impressioninfo.ClearImpressionInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.screeninfo.ScreenInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.screenname.UpdateScreenNameUseCase
import com.veltavo.tve.eventtracker.plugin.EventPluginProvider

class ClickEventHandler(
    private val clickEventUseCase: ClickPayloadUseCase,
    private val eventPluginFactoryProvider: EventPluginProvider,
    private val updateBrowseInfoUseCase: SaveBrowseInfoUseCase,
    private val updateScreenInfoUseCase: UpdateScreenNameUseCase,
    private val getScreenInfoUseCase: ScreenInfoUseCase,
    private val clearBrowseInfoUseCase: ClearBrowseInfoUseCase,
    private val clearImpressionInfoUseCase: ClearImpressionInfoUseCase,
) {

    // Favourite clicks keep the impressions of the current screen.
    fun clearImpressionInfo(payload: ClickEventPayload) {
        if (payload.isFavouriteClick) return
        clearImpressionInfoUseCase.clear(getScreenInfoUseCase().screenName)
    }

    fun clearBrowseInfo(payload: ClickEventPayload) {
        if (payload.clearSavedBrowseInfoOnBackPress) {
            clearBrowseInfoUseCase.clear(getScreenInfoUseCase().screenName)
        }
    }

    fun trackClick(payload: ClickEventPayload) {
        val eventPlugin = eventPluginFactoryProvider.getPlugin()
        eventPlugin.setCollectionId(payload.collectionId)
        // Screen info is read before the update below runs, so the event carries the screen the
        // click came from.
        val basePayload = clickEventUseCase.createPayload(payload, getScreenInfoUseCase())
        eventPlugin.trackEvent(basePayload, payload.isImmediately())
        // Must stay before the screen update because it clears impressions under the screen name
        // as it stood before the click.
        clearImpressionInfo(payload)
        updateScreenInfoUseCase.update(payload)
        // Browse info is saved only when the click carries one.
        payload.browseInfoPayload?.let {
            updateBrowseInfoUseCase.save(it)
        }
        // Runs last, after the update and the save, so when the back-press flag is set it clears
        // browse info under the screen name as the update left it.
        clearBrowseInfo(payload)
    }
}

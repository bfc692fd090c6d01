/*
 * Sends an impression event for a collection at most once per screen key and records that it was
 * sent. handle first asks isNewImpression whether the payload's collectionId is already stored
 * under the current screen's comparing key. Only if it is not stored does handle build a discovery
 * payload from the payload and the current screen info. It then passes that payload to the
 * registered plugin and saves the collection id with the key.
 */
package com.veltavo.tve.eventtracker.impression.handler

import com.veltavo.tve.eventtracker.common.model.ImpressionInfo
import com.veltavo.tve.eventtracker.common.usecase.impressioninfo.GetImpressionInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.impressioninfo.SaveImpressionInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.screeninfo.ScreenInfoUseCase
import com.veltavo.tve.eventtracker.impression.model.ImpressionEventPayload
import com.veltavo.tve.eventtracker.impression.usecase.ImpressionEventUseCase
import com.veltavo.tve.eventtracker.plugin.EventPluginProvider

internal class ImpressionHandler(
    private val impressionEventUseCase: ImpressionEventUseCase,
    private val eventPluginProvider: EventPluginProvider,
    private val saveImpressionInfoUseCase: SaveImpressionInfoUseCase,
    private val getImpressionInfoUseCase: GetImpressionInfoUseCase,
    private val getScreenInfoUseCase: ScreenInfoUseCase,
) {

    fun handle(payload: ImpressionEventPayload) {
        if (isNewImpression(payload)) {
            return eventPluginProvider
                .getPlugin()
                .trackEvent(
                    payload = impressionEventUseCase.toDiscoveryPayload(payload, getScreenInfoUseCase()),
                    isImmediately = payload.isImmediately()
                )
                .also {
                    // Saving only after trackEvent returns means a later call for the same
                    // collection and screen key is skipped. Screen info is read again here, so the
                    // saved key comes from a fresh call.
                    saveImpressionInfoUseCase.save(
                        ImpressionInfo(
                            id = payload.collectionId,
                            key = getScreenInfoUseCase().toComparingKey()
                        )
                    )
                }
        }
    }

    private fun isNewImpression(payload: ImpressionEventPayload): Boolean {
        val screenInfoKey = getScreenInfoUseCase().toComparingKey()
        // The check only looks at impressions stored under this screen key, so the same collection
        // on another screen counts as new.
        val impressions = getImpressionInfoUseCase.get(screenInfoKey)
        return !impressions.contains(payload.collectionId)
    }
}

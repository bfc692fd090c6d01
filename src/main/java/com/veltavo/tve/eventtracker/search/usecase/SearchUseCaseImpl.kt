/*
 * Passes a search event and screen info to the payload factory. Because the parameter is a
 * SearchEventPayload, the cast to that type in SearchPayloadFactoryImpl succeeds.
 */
package com.veltavo.tve.eventtracker.search.usecase

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.search.data.SearchPayloadFactory
import com.veltavo.tve.eventtracker.search.model.SearchEventPayload

class SearchUseCaseImpl(private val searchPayloadFactory: SearchPayloadFactory) : SearchUseCase {
    override fun buildPayload(payload: SearchEventPayload, screenInfoModel: ScreenInfoModel): DiscoveryPayload =
        searchPayloadFactory.createPayload(payload, screenInfoModel)
}

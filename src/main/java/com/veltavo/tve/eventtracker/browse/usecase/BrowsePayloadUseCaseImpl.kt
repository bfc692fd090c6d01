/*
 * Builds browse payloads by passing all three inputs unchanged to the injected browse event
 * mapper, so all field mapping, including how a null browse info is treated, lives in that mapper.
 */
package com.veltavo.tve.eventtracker.browse.usecase

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.browse.data.BrowseEventMapper
import com.veltavo.tve.eventtracker.browse.model.BrowseEventModel
import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel

class BrowsePayloadUseCaseImpl(
    private val browsePayloadProvider: BrowseEventMapper
) : BrowsePayloadUseCase {

    override fun buildPayload(
        payload: BrowseEventModel,
        screenInfoModel: ScreenInfoModel,
        browseInfoModel: BrowseInfoModel?
    ): DiscoveryPayload = browsePayloadProvider.map(payload, screenInfoModel, browseInfoModel)
}

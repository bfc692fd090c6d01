/*
 * Implements ErrorUseCase by handing payload building to an injected ErrorPayloadFactory, passing
 * all three arguments through unchanged.
 */
package com.veltavo.tve.eventtracker.error.usecase

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.error.data.ErrorPayloadFactory
import com.veltavo.tve.eventtracker.error.model.ErrorEventPayload

class ErrorUseCaseImpl(private val errorPayloadProvider: ErrorPayloadFactory) : ErrorUseCase {
    override fun buildPayload(
        payload: ErrorEventPayload,
        screenInfoModel: ScreenInfoModel,
        browseInfoModel: BrowseInfoModel?
    ): DiscoveryPayload {
        // No mapping happens here: the payload content and null handling come entirely from the
        // factory.
        return errorPayloadProvider.create(payload, screenInfoModel, browseInfoModel)
    }
}

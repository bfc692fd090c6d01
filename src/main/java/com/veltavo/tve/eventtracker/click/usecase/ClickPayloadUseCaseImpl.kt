/*
 * Implements the click payload contract by passing both arguments to the injected
 * ClickPayloadBuilder.
 */
package com.veltavo.tve.eventtracker.click.usecase

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.click.data.ClickPayloadBuilder
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel

class ClickPayloadUseCaseImpl(val clickPayloadProvider: ClickPayloadBuilder): ClickPayloadUseCase {

    /**
     * Adds no logic of its own, so the result is whatever the builder returns for this event and
     * screen.
     */
    override fun createPayload(payload: ClickEventPayload, screenInfoModel: ScreenInfoModel): DiscoveryPayload {
        return clickPayloadProvider.buildPayload(payload, screenInfoModel)
    }

}

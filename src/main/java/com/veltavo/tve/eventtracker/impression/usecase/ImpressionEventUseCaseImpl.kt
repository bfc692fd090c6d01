/*
 * Turns an impression event into the payload the plugin sends by delegating to the payload
 * provider. The argument is already an ImpressionEventPayload, so the cast in
 * ImpressionPayloadProviderImpl succeeds.
 */
package com.veltavo.tve.eventtracker.impression.usecase

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.impression.data.ImpressionPayloadProvider
import com.veltavo.tve.eventtracker.impression.model.ImpressionEventPayload

class ImpressionEventUseCaseImpl(private val payloadProvider: ImpressionPayloadProvider) : ImpressionEventUseCase {
    override fun toDiscoveryPayload(payload: ImpressionEventPayload, screenInfoModel: ScreenInfoModel): DiscoveryPayload =
        payloadProvider.buildPayload(payload, screenInfoModel)
}

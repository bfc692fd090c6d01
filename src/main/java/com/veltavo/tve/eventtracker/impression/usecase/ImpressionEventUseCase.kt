/*
 * Declares the conversion ImpressionHandler uses to turn an impression payload and the current
 * screen info into the discovery payload it hands to the event plugin.
 */
package com.veltavo.tve.eventtracker.impression.usecase

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.impression.model.ImpressionEventPayload

interface ImpressionEventUseCase {
    /**
     * Converting [ImpressionEventPayload] to DiscoveryPayload of library event tracker
     */
    fun toDiscoveryPayload(
        payload: ImpressionEventPayload,
        screenInfoModel: ScreenInfoModel
    ): DiscoveryPayload
}

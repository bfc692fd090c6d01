package com.veltavo.tve.eventtracker.search.data

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.EventData
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel

/**
 * Factory for creating [DiscoveryPayload] from [EventData] and [ScreenInfoModel].
 */
interface SearchPayloadFactory {
    /**
     * This method maps [eventData] alongside the current [screenInfoModel]
     * to a [DiscoveryPayload] object.
     * @param eventData Event information to be mapped alongside [screenInfoModel].
     * @param screenInfoModel Information about current screen.
     * @return Mapped [DiscoveryPayload] object.
     */
    fun createPayload(
        eventData: EventData,
        screenInfoModel: ScreenInfoModel
    ): DiscoveryPayload
}

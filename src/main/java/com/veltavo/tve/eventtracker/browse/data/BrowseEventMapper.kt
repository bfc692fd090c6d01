package com.veltavo.tve.eventtracker.browse.data

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel
import com.veltavo.tve.eventtracker.common.model.EventData
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel

/**
 * Interface for mapping browse events to Discovery payloads.
 * This layer handles the conversion of internal event models to Discovery's payload format.
 */
interface BrowseEventMapper {
    /**
     * Maps a browse event to a Discovery payload.
     *
     * @param eventData The event data containing the event details
     * @param screenInfoModel The screen info model containing current screen details
     * @param browseInfo The browse info model containing browse details
     * @return The created [DiscoveryPayload]
     */
    fun map(
        eventData: EventData,
        screenInfoModel: ScreenInfoModel,
        browseInfo: BrowseInfoModel?
    ): DiscoveryPayload
}

/*
 * Contract for building an error DiscoveryPayload from an error event and screen info; the browse
 * info argument may be null.
 */
package com.veltavo.tve.eventtracker.error.data

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.error.model.ErrorEventPayload

interface ErrorPayloadFactory {
    fun create(
        eventData: ErrorEventPayload,
        screenInfoModel: ScreenInfoModel,
        browseInfoModel: BrowseInfoModel?
    ): DiscoveryPayload
}

/*
 * Contract for turning an error event, the screen info and optional browse info into one
 * DiscoveryPayload.
 */
package com.veltavo.tve.eventtracker.error.usecase

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.error.model.ErrorEventPayload

interface ErrorUseCase {
    /**
     * browseInfoModel is nullable but the return type is not, so a payload is expected even
     * without browse info.
     */
    fun buildPayload(
        payload: ErrorEventPayload,
        screenInfoModel: ScreenInfoModel,
        browseInfoModel: BrowseInfoModel?
    ): DiscoveryPayload
}

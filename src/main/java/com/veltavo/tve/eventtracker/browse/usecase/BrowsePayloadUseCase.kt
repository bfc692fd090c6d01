/*
 * Declares how a browse event, the current screen info and an optional browse info are turned into
 * one discovery payload ready to send.
 */
package com.veltavo.tve.eventtracker.browse.usecase

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.browse.model.BrowseEventModel
import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel

interface BrowsePayloadUseCase {
    fun buildPayload(
        payload: BrowseEventModel,
        screenInfoModel: ScreenInfoModel,
        browseInfoModel: BrowseInfoModel?
    ): DiscoveryPayload
}

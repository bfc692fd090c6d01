/*
 * Declares the contract that turns a click event plus the current screen info into a
 * DiscoveryPayload.
 */
package com.veltavo.tve.eventtracker.click.usecase

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel

interface ClickPayloadUseCase {
    fun createPayload(payload: ClickEventPayload, screenInfoModel: ScreenInfoModel): DiscoveryPayload
}

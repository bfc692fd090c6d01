/*
 * Defines how generic event data and the current screen info become one discovery payload.
 */
package com.veltavo.tve.eventtracker.click.data

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.EventData
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel

interface ClickPayloadBuilder {
    fun buildPayload(eventData: EventData, screenInfoModel: ScreenInfoModel): DiscoveryPayload
}

/*
 * Contract that builds a DiscoveryPayload from generic EventData and the screen info.
 */
package com.veltavo.tve.eventtracker.impression.data

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.EventData
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel

interface ImpressionPayloadProvider {

    fun buildPayload(eventData: EventData, screenInfoModel: ScreenInfoModel): DiscoveryPayload
}

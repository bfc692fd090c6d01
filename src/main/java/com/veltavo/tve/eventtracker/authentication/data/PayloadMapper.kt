/*
 * Turns an authentication event and the current screen's info into a DiscoveryPayload. The use
 * case calls this to do its work.
 */
package com.veltavo.tve.eventtracker.authentication.data

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.authentication.model.AuthenticationEventData
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel

interface PayloadMapper {
    fun map(
        eventData: AuthenticationEventData,
        screenInfoModel: ScreenInfoModel
    ): DiscoveryPayload
}

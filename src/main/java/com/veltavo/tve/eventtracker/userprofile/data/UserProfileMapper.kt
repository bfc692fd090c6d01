/*
 * Declares how a UserProfileEventData and the current screen info become a DiscoveryPayload;
 * UserProfileMapperImpl implements it.
 */
package com.veltavo.tve.eventtracker.userprofile.data

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.userprofile.model.UserProfileEventData

interface UserProfileMapper {
    fun createPayload(
        eventData: UserProfileEventData,
        screenInfoModel: ScreenInfoModel
    ): DiscoveryPayload
}

/*
 * Passes a profile event and the current screen info to the mapper, which builds the payload.
 * UserProfileEventData is sealed, so the mapper can handle each of its subtypes.
 */
package com.veltavo.tve.eventtracker.userprofile.usecase

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.userprofile.data.UserProfileMapper
import com.veltavo.tve.eventtracker.userprofile.model.UserProfileEventData

class UserProfileUseCaseImpl(private val userProfileMapper: UserProfileMapper) : UserProfilePayloadUseCase {
    override fun toPayload(payload: UserProfileEventData, screenInfoModel: ScreenInfoModel): DiscoveryPayload =
        userProfileMapper.createPayload(payload, screenInfoModel)
}

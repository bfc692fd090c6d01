/*
 * Declares the contract that turns any UserProfileEventData subtype, together with non-null screen
 * info, into a DiscoveryPayload for the event pipeline.
 */
package com.veltavo.tve.eventtracker.userprofile.usecase

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.userprofile.model.UserProfileEventData

interface UserProfilePayloadUseCase {
    fun toPayload(
        payload: UserProfileEventData,
        screenInfoModel: ScreenInfoModel
    ): DiscoveryPayload
}

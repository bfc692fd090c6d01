/*
 * Reports a user profile change, such as my list or continue watching. The use case builds the
 * payload from the event and the current screen info, and the registered plugin sends it. The
 * immediately flag comes from the event.
 */
package com.veltavo.tve.eventtracker.userprofile.handler

import com.veltavo.tve.eventtracker.common.usecase.screeninfo.ScreenInfoUseCase
import com.veltavo.tve.eventtracker.plugin.EventPluginProvider
import com.veltavo.tve.eventtracker.userprofile.model.UserProfileEventData
import com.veltavo.tve.eventtracker.userprofile.usecase.UserProfilePayloadUseCase

class UserProfileHandler(
    private val userProfileUseCase: UserProfilePayloadUseCase,
    private val screenInfoUseCase: ScreenInfoUseCase,
    private val eventPluginProvider: EventPluginProvider,
) {
    fun handle(payload: UserProfileEventData) {
        eventPluginProvider.getPlugin().trackEvent(
            userProfileUseCase.toPayload(payload, screenInfoUseCase()),
            payload.isImmediately(),
        )
    }
}

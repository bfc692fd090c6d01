/*
 * Produces a DiscoveryPayload from an authentication event and the current screen info. Koin binds
 * it to AuthenticationUseCaseImpl as a single instance.
 */
package com.veltavo.tve.eventtracker.authentication.usecase

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.authentication.model.AuthenticationEventData
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel

interface AuthenticationUseCase {
    fun execute(
        payload: AuthenticationEventData,
        screenInfoModel: ScreenInfoModel
    ): DiscoveryPayload
}

/*
 * Implements the use case by passing both arguments straight to the injected PayloadMapper, and
 * adds no logic of its own.
 */
package com.veltavo.tve.eventtracker.authentication.usecase

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.authentication.data.PayloadMapper
import com.veltavo.tve.eventtracker.authentication.model.AuthenticationEventData
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel

internal class AuthenticationUseCaseImpl(
    private val authenticationPayloadProvider: PayloadMapper
) : AuthenticationUseCase {

   override fun execute(
        payload: AuthenticationEventData,
        screenInfoModel: ScreenInfoModel
    ): DiscoveryPayload {
        // Returns whatever the mapper produces. With AuthenticationPayloadMapper, that is the
        // filled AuthenticationPayload, typed as DiscoveryPayload.
        return authenticationPayloadProvider.map(payload, screenInfoModel)
    }
}

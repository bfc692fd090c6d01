/*
 * Returns a new AuthenticationPayload with the LOGOUT action on every call, and serves as the
 * mapper's default factory.
 */
package com.veltavo.tve.eventtracker.authentication.data

import com.veltavo.android.events.payloads.AuthenticationPayload

object LogoutPayloadProvider : () -> AuthenticationPayload {
    override fun invoke(): AuthenticationPayload = AuthenticationPayload(
        AuthenticationPayload.ActionType.LOGOUT
    )
}

/*
 * Builds a tracking payload for an authentication event. A fresh AuthenticationPayload comes from
 * the injected provider, then the event's action and affiliate id and the screen's name and URI
 * are copied onto it before it is returned as a DiscoveryPayload.
 */
package com.veltavo.tve.eventtracker.authentication.data

import com.veltavo.android.events.payloads.AuthenticationPayload
import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.authentication.model.AuthenticationEventData
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel

class AuthenticationPayloadMapper(
    private val payloadProvider: () -> AuthenticationPayload = LogoutPayloadProvider
) : PayloadMapper {

    override fun map(
        eventData: AuthenticationEventData,
        screenInfoModel: ScreenInfoModel
    ): DiscoveryPayload {
        // With the default provider, each call gets a new payload, so these writes never reach a
        // payload returned earlier. Its LOGOUT action is then replaced by the event's own action.
        val authenticationPayload = payloadProvider()
        authenticationPayload.apply {
            action = eventData.actionType
            // A null or empty affiliate id is not copied, so the payload keeps its own value; for
            // example, "" is skipped.
            if (!eventData.affiliateId.isNullOrEmpty()) {
                affiliateId = eventData.affiliateId
            }
            screenName = screenInfoModel.screenName
            screenURI = screenInfoModel.screenURI
        }
        return authenticationPayload
    }
}

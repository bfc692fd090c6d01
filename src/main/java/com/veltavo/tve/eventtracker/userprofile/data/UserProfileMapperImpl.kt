/*
 * Turns user-profile event data into a DiscoveryPayload in two steps. First, a converter function
 * builds the UserProfilePayload subtype that matches the event. Then createPayload copies the
 * screen name and URI from ScreenInfoModel onto that payload. The constructor takes the converter
 * and defaults to the private UserProfilePayloadConverter, which hands list and continue-watching
 * events to the builder functions.
 */
package com.veltavo.tve.eventtracker.userprofile.data

import com.veltavo.android.events.payloads.UserProfilePayload
import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.android.events.payloads.base.UserProfilePayloadBase
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.userprofile.model.ContinueWatchingPayload
import com.veltavo.tve.eventtracker.userprofile.model.MyListEventPayload
import com.veltavo.tve.eventtracker.userprofile.model.UserProfileEventData
import com.veltavo.tve.eventtracker.userprofile.model.UserProfileEventPayload
import com.veltavo.tve.eventtracker.userprofile.model.UserProfileInterestsEventPayload
import com.veltavo.tve.eventtracker.userprofile.model.UserProfilePinEventPayload

internal class UserProfileMapperImpl(
    private val payloadProvider: (UserProfileEventData) -> UserProfilePayloadBase = UserProfilePayloadConverter
) : UserProfileMapper {

    override fun createPayload(
        eventData: UserProfileEventData,
        screenInfoModel: ScreenInfoModel
    ): DiscoveryPayload {

        val payload = payloadProvider(eventData)
        with(payload) {
            // The screen fields are assigned after conversion, so screenInfoModel's values replace
            // anything the provider set.
            screenName = screenInfoModel.screenName
            screenURI = screenInfoModel.screenURI
        }
        return payload
    }

    private object UserProfilePayloadConverter : (UserProfileEventData) -> UserProfilePayloadBase {
        override fun invoke(eventData: UserProfileEventData): UserProfilePayloadBase {
            // This when has no else branch, so it compiles only while these five checks cover
            // every UserProfileEventData subtype; a new subtype needs a branch here.
            return when (eventData) {
                is MyListEventPayload -> {
                    toMyListPayload(eventData)
                }
                is ContinueWatchingPayload -> {
                    toContinueWatchingPayload(eventData)
                }
                is UserProfileEventPayload -> UserProfilePayload.Profile(eventData.actionType)
                is UserProfileInterestsEventPayload -> UserProfilePayload.Interests(eventData.actionType)
                is UserProfilePinEventPayload -> UserProfilePayload.Pin(eventData.actionType)
            }
        }
    }
}

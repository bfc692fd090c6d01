/*
 * Holds a pin-related user-profile event as mutable action type, category type and immediate flag,
 * none of which has a default value.
 */
package com.veltavo.tve.eventtracker.userprofile.model

import com.veltavo.android.events.payloads.base.UserProfilePayloadBase

data class UserProfilePinEventPayload(
    var actionType: UserProfilePayloadBase.ActionType,
    var categoryType: UserProfilePayloadBase.CategoryType,
    var immediately: Boolean
) : UserProfileEventData() {

    override fun isImmediately(): Boolean {
        return immediately
    }
}

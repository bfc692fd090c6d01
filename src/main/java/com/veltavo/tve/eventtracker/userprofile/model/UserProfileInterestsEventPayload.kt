/*
 * Holds action type, category type and immediate flag with no defaults; because the fields are
 * var, isImmediately returns whatever the flag currently holds.
 */
package com.veltavo.tve.eventtracker.userprofile.model

import com.veltavo.android.events.payloads.base.UserProfilePayloadBase

data class UserProfileInterestsEventPayload(
    var actionType: UserProfilePayloadBase.ActionType,
    var categoryType: UserProfilePayloadBase.CategoryType,
    var immediately: Boolean
) : UserProfileEventData() {

    override fun isImmediately(): Boolean {
        return immediately
    }
}

/*
 * Holds a generic user-profile event made only of an action type, a category type and an immediate
 * flag, all mutable after construction.
 */
package com.veltavo.tve.eventtracker.userprofile.model

import com.veltavo.android.events.payloads.base.UserProfilePayloadBase

data class UserProfileEventPayload(
    var actionType: UserProfilePayloadBase.ActionType,
    var categoryType: UserProfilePayloadBase.CategoryType,
    var immediately: Boolean
) : UserProfileEventData() {

    override fun isImmediately(): Boolean {
        return immediately
    }
}

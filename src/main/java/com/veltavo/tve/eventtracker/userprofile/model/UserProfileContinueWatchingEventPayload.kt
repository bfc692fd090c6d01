/*
 * Carries one continue-watching user-profile event: the action, content id, content type and asset
 * level, with the category defaulting to CONTINUE_WATCHING and the immediate flag defaulting to
 * false.
 */
package com.veltavo.tve.eventtracker.userprofile.model

import com.veltavo.android.events.payloads.UserProfilePayload
import com.veltavo.android.events.payloads.base.UserProfilePayloadBase

data class UserProfileContinueWatchingEventPayload(
    val actionType: UserProfilePayloadBase.ActionType,
    val contentId: String,
    val contentType: String,
    val assetLevel: UserProfilePayload.ContinueWatching.AssetLevel,
    val categoryType: UserProfilePayloadBase.CategoryType = UserProfilePayloadBase.CategoryType.CONTINUE_WATCHING,
    val immediately: Boolean = false
) : UserProfileEventData() {

    /**
     * Returns the constructor flag, so an event built without it reports false.
     */
    override fun isImmediately(): Boolean {
        return immediately
    }
}

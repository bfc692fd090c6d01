/*
 * Carries one my-list user-profile event: the action, content id, optional universal id, content
 * type and asset level, with the category defaulting to MY_LIST and the immediate flag defaulting
 * to false.
 */
package com.veltavo.tve.eventtracker.userprofile.model

import com.veltavo.android.events.payloads.UserProfilePayload
import com.veltavo.android.events.payloads.base.UserProfilePayloadBase

data class UserProfileMyListEventPayload(
    val actionType: UserProfilePayloadBase.ActionType,
    val contentId: String,
    private val universalId: String?,
    val contentType: String,
    val assetLevel: UserProfilePayload.MyList.AssetLevel,
    val categoryType: UserProfilePayloadBase.CategoryType = UserProfilePayloadBase.CategoryType.MY_LIST,
    val immediately: Boolean = false,
) : UserProfileEventData() {

    override fun isImmediately(): Boolean {
        return immediately
    }

    /**
     * universalId is private in the constructor, so this getter is its only public read path; it
     * may return null.
     */
    fun getUniversalId(): String? {
        return universalId
    }
}

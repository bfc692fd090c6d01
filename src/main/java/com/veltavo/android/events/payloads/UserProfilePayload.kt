/*
 * Groups the user profile payloads; each nested class fixes its CategoryType and takes an on or
 * off action.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.UserProfilePayloadBase

/**
 * Being an object, UserProfilePayload only namespaces the classes; it holds no state.
 */
object UserProfilePayload {

    class Profile(actionType: ActionType) : UserProfilePayloadBase(actionType, CategoryType.PROFILE)

    class Interests(actionType: ActionType) : UserProfilePayloadBase(actionType, CategoryType.INTERESTS)

    class Pin(actionType: ActionType) : UserProfilePayloadBase(actionType, CategoryType.PIN)

    /**
     * MyList and ContinueWatching require a contentId and can add type and asset level; only
     * MyList also records a universalId.
     */
    class MyList(actionType: ActionType, var contentId: String) :
        UserProfilePayloadBase(actionType, CategoryType.MY_LIST) {
        var contentType: String? = null
        var assetLevel: AssetLevel? = null
        var universalId: String? = null

        enum class AssetLevel(val value: String) {
            SHOW("show"),
            VIDEO("video"),
        }
    }

    class ContinueWatching(actionType: ActionType, var contentId: String) :
        UserProfilePayloadBase(actionType, CategoryType.CONTINUE_WATCHING) {
        var contentType: String? = null
        var assetLevel: AssetLevel? = null

        enum class AssetLevel(val value: String) {
            VIDEO("video"),
        }
    }
}

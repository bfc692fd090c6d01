package com.veltavo.android.events.payloads.base

import com.veltavo.android.events.payloads.enums.EventType

/** A change the user made to a category of the profile (my list, continue watching, ...). */
abstract class UserProfilePayloadBase(
    val actionType: ActionType,
    val categoryType: CategoryType,
) : DiscoveryPayload(EventType.USER_PROFILE) {

    enum class ActionType(val value: String) {
        ON("on"),
        OFF("off"),
    }

    enum class CategoryType(val value: String) {
        PROFILE("profile"),
        INTERESTS("interests"),
        PIN("pin"),
        MY_LIST("myList"),
        CONTINUE_WATCHING("continueWatching"),
    }
}

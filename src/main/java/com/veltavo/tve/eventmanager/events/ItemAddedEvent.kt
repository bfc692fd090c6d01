package com.veltavo.tve.eventmanager.events

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.domain.models.LoginState

/**
 * An item was added (to My List from the player overlay), with the user's login state then.
 */
data class ItemAddedEvent(
    val collectionItem: CollectionItem,
    val loggedInUser: LoginState,
) : LoginStateEvent()

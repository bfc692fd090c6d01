/*
 * Wraps a completed video play and the viewer's login state as a login-state event whose Braze
 * event is the episode-complete event.
 */
package com.veltavo.tve.eventmanager.events

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.tve.braze.AuthStateEvent

data class UserCompletedAVideo(
    val collectionItem: CollectionItem,
    val userLoginState: LoginState
) : LoginStateEvent(), BrazeEventSource {

    override val brazeEvent: AuthStateEvent.VideoPlayEpisodeCompleteEvent
        get() {
            // A new event is built on every read of this property.
            return AuthStateEvent.VideoPlayEpisodeCompleteEvent.create(userLoginState, collectionItem)
        }
}

/*
 * Turns a video play into a Braze event chosen by the video's content type. It also supplies
 * view-count attribute actions derived from the viewer's login state.
 */
package com.veltavo.tve.eventmanager.events

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ContentType2
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.tve.braze.AuthStateEvent
import com.veltavo.tve.braze.BrazeAction
import com.veltavo.tve.braze.BrazeEventBase
import com.veltavo.tve.braze.BrazeViewCountEvent

data class UserWatchedVideo(
        val collectionItem: CollectionItem,
        val userLoginState: LoginState
) : LoginStateEvent(), BrazeEventSource, AttributesEvent {

    override val brazeEvent: BrazeEventBase
        get() {
            // Clips map to the clip event, and live or listing types map to the live event. A
            // missing video or video type makes the subject null, and that case and every other
            // type fall through to the generic play event.
            return when(collectionItem.video?.videoType?.let { ContentType2.fromValue(it) }) {
                ContentType2.CLIP -> AuthStateEvent.VideoPlayClipEvent.create(
                    userLoginState,
                    collectionItem
                )
                ContentType2.LIVE, ContentType2.LISTING -> AuthStateEvent.VideoPlayLiveEvent.create(
                    userLoginState,
                    collectionItem
                )
                else -> AuthStateEvent.VideoPlayEvent.create(userLoginState, collectionItem)
            }
        }

    /**
     * The view-count actions depend only on the login state, not on which item was watched.
     */
    override val attributes: List<BrazeAction>
        get() {
            return BrazeViewCountEvent.createEventsFor(userLoginState)
        }
}

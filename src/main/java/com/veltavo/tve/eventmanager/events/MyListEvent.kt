/*
 * Sealed family of My List add and remove events for shows and episodes, each wrapping a
 * MyListEventModel and exposing a Braze event built from it. Show variants also expose list
 * attributes through MyListAction, with a true flag for add and false for remove. Episode variants
 * have no attributes.
 */
package com.veltavo.tve.eventmanager.events

import com.veltavo.tve.braze.BrazeAction
import com.veltavo.tve.braze.EpisodeAddedEvent
import com.veltavo.tve.braze.EpisodeRemovedFromMyListEvent
import com.veltavo.tve.braze.MyListAction
import com.veltavo.tve.braze.ShowAddedToMyListEvent
import com.veltavo.tve.braze.ShowRemovedFromMyListEvent

sealed class MyListEvent : LoginStateEvent() {

    data class EpisodeAdded(private val model: MyListEventModel) :
        MyListEvent(),
        BrazeEventSource {
        /**
         * Built anew on each read. Null genre names are dropped, and a null genre list stays null.
         */
        override val brazeEvent: EpisodeAddedEvent
            get() = EpisodeAddedEvent(model.showID, model.videoID, model.genre?.filterNotNull())
    }

    data class EpisodeRemoved(private val model: MyListEventModel) :
        MyListEvent(),
        BrazeEventSource {
        override val brazeEvent: EpisodeRemovedFromMyListEvent
            get() = EpisodeRemovedFromMyListEvent(model.showID, model.videoID, model.genre?.filterNotNull())
    }

    data class ShowAdded(private val model: MyListEventModel) :
        MyListEvent(),
        BrazeEventSource,
        AttributesEvent {
        override val attributes: List<BrazeAction>
            get() = MyListAction.create(model.showID, true)
        override val brazeEvent: ShowAddedToMyListEvent
            get() = ShowAddedToMyListEvent(
                model.showID,
                model.genre?.filterNotNull()
            )
    }

    data class ShowRemoved(private val model: MyListEventModel) :
        MyListEvent(),
        BrazeEventSource,
        AttributesEvent {
        override val attributes: List<BrazeAction>
            get() = MyListAction.create(model.showID, false)
        override val brazeEvent: ShowRemovedFromMyListEvent
            get() = ShowRemovedFromMyListEvent(model.showID, model.genre?.filterNotNull())
    }

    /**
     * All fields are optional: show events leave videoID null, while episode events set it.
     */
    data class MyListEventModel(
        val videoID: String? = null,
        val showID: String? = null,
        val genre: List<String?>? = null
    )
}

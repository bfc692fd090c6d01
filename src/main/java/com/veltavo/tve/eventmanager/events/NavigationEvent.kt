/*
 * Sealed hierarchy of navigation events, split into clicks (network, genre) and page visits
 * (show). Each leaf produces both a Braze event and an add-to-list attribute update keyed by a
 * page-visit type. The same name or id therefore appears in both the event and the matching user
 * attribute list.
 */
package com.veltavo.tve.eventmanager.events

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.tve.braze.BrazeAction
import com.veltavo.tve.braze.BrazeAttributeUpdate
import com.veltavo.tve.braze.BrazePageVisitType
import com.veltavo.tve.braze.GenreVisitEvent
import com.veltavo.tve.braze.NetworkVisitEvent
import com.veltavo.tve.braze.ShowVisitEvent

sealed class NavigationEvent : Event() {

    sealed class ClickEvent : NavigationEvent() {
        data class ClickedOnNetwork(
            private val networkName: String,
            private val userLoggedIn: LoginState
        ) : ClickEvent(), BrazeEventSource, AttributesEvent {
            override val attributes: List<BrazeAction>
                get() = BrazeAttributeUpdate.AddToListAttribute.create(
                    BrazePageVisitType.PAGE_VISIT_NETWORK, networkName
                )
            /**
             * Only the network click carries the login state into its Braze event.
             */
            override val brazeEvent: NetworkVisitEvent
                get() = NetworkVisitEvent(networkName = networkName, userAuthState = userLoggedIn)
        }

        data class ClickedOnGenre(private val collectionItem: CollectionItem) :
            ClickEvent(), BrazeEventSource, AttributesEvent {
            /**
             * Computed once at construction. A missing collection or title falls back to an empty
             * string, which is still sent in both the attribute and the event.
             */
            private val genreName: String = collectionItem.collection?.title ?: ""
            override val attributes: List<BrazeAction>
                get() = BrazeAttributeUpdate.AddToListAttribute.create(
                    BrazePageVisitType.PAGE_VISIT_GENRE, genreName
                )
            override val brazeEvent: GenreVisitEvent
                get() = GenreVisitEvent(genreName)
        }
    }

    sealed class PageVisitEvent : NavigationEvent() {
        data class PageVisited(private val showId: String) :
            PageVisitEvent(), BrazeEventSource, AttributesEvent {
            override val attributes: List<BrazeAction>
                get() = BrazeAttributeUpdate.AddToListAttribute.create(
                    BrazePageVisitType.PAGE_VISIT_SHOW,
                    showId
                )
            override val brazeEvent: ShowVisitEvent
                get() = ShowVisitEvent(
                    showId
                )
        }
    }
}

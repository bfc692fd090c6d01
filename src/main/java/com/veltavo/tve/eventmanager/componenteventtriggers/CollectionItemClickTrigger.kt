package com.veltavo.tve.eventmanager.componenteventtriggers

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.tve.eventmanager.ClickEventHelper
import com.veltavo.tve.eventmanager.TrackerRegistry
import com.veltavo.tve.eventmanager.events.EventFactory
import com.veltavo.tve.eventmanager.mapper.ClickEventMapper
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.extensions.isCircleContentGrid
import com.veltavo.tve.extensions.isGenericShowBlueprintPage
import com.veltavo.tve.presentation.providers.NetworkStatusChecker

/**
 * A class that uses an [EventTracker], an [TrackerRegistry] and an [ClickEventHelper] to dispatch a click
 * event to the analytics SDK and construct the browse info payload.
 *
 * @property eventManager which tracks the click event via an [EventTracker]
 * @property clickEventDataMapper that handles the construction of the click event
 * @property browseInfoStorageHandler that builds the browse info payload of the click event
 * @property tveAppAnalytics app analytics that tracks the resulting events
 * @property tvePlatformProvider that will be used to check if the device is connected to a network
 */
class CollectionItemClickTrigger(
    val eventManager: EventTracker,
    val clickEventDataMapper: ClickEventMapper,
    val browseInfoStorageHandler: ClickEventHelper,
    val tveAppAnalytics: TrackerRegistry,
    val tvePlatformProvider: NetworkStatusChecker
) : ComponentClickTrigger {

    override fun triggerClickEvent(
        collectionItem: CollectionItem,
        position: Int,
        componentRenderer: ComponentRenderer,
        targetText: String?,
        isNavigating: Boolean
    ) {
        val clickEvent = clickEventDataMapper.buildClickEvent(
            collectionItem,
            position,
            componentRenderer,
            targetText,
            isNavigating
        )
        // Must run after buildClickEvent and before trackClick, because the browse info is built
        // from the click event and has to be attached before it is sent.
        clickEvent.browseInfoPayload = browseInfoStorageHandler.createTrackedEvent(
            eventManager.getScreenInfo().screenName,
            clickEvent
        )
        eventManager.trackClick(clickEvent)

        // Network-clicked events are sent only for circle content grids and only when the item's
        // link has a title; otherwise nothing extra is tracked.
        if (componentRenderer.isCircleContentGrid()) {
            collectionItem.link?.title?.let {
                tveAppAnalytics.publish(
                    EventFactory.createNetworkClickedEvent(it)
                )
            }
        }

        // A null data source counts as not a generic show page.
        val isGenericShowPage = componentRenderer.dataSource?.isGenericShowBlueprintPage ?: false
        if (collectionItem.resolveItemType() ==
            ParcelableState.NoneState && !isGenericShowPage
        ) {
            collectionItem.show?.id?.let {
                // The show page visit is tracked here only when offline, for items with no
                // resolved state outside generic show pages and with a show id.
                if (!tvePlatformProvider.isOnline) {
                    tveAppAnalytics.publish(
                        EventFactory.createShowPageVisitedEvent(it)
                    )
                }
            }
        }
    }
}

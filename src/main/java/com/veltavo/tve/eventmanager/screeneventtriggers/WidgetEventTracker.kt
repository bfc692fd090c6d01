/*
 * Turns widget interactions, described by WidgetItemClickType, into click events sent through
 * EventTracker. trackWidgetItemClick dispatches on the subtype. Long clicks and info-button clicks
 * share trackListItemClick, which fills the payload from a ListItemModel, while load-more clicks
 * build a minimal payload. BadgingUseCase decides whether a New badge is attached.
 */
package com.veltavo.tve.eventmanager.screeneventtriggers

import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.presentation.badge.BadgingUseCase
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.utils.ComponentNames
import com.veltavo.tve.ui.components.utils.ElementType

class WidgetEventTracker(
    private val eventTracker: EventTracker,
    private val badgingUseCase: BadgingUseCase
) {

    /**
     * Maps the item's ParcelableState to the content-type label sent with the event. Any other
     * state, or null, puts null into the payload.
     */
    private fun getContentTypeLabel(type: ParcelableState?): String? {
        return when (type) {
            is ParcelableState.NoneState -> "show"
            is ParcelableState.EmptyState -> "video"
            is ParcelableState.LoadingState -> "link"
            else -> null
        }
    }

    /**
     * Returns the New badge only when badging is enabled and isNew is true; a null isNew counts as
     * not new.
     */
    private fun getNewBadge(isNew: Boolean?): String? {
        return if (badgingUseCase.isEnabled && isNew == true) {
            "New"
        } else {
            null
        }
    }

    /**
     * Only NoneState items, which are labelled show, supply their link url as the target screen;
     * all others send null.
     */
    private fun getLinkUrl(listItemModel: ListItemModel): String? {
        return if (listItemModel.type is ParcelableState.NoneState) listItemModel.linkUrl else null
    }

    private fun trackListItemClick(
        listItemModel: ListItemModel,
        position: Int,
        elementType: ElementType,
        locationType: ComponentNames,
        linkBadge: String?
    ) {
        // internalName prefers url, then targetUrl, then an empty string. isNavigating is false
        // and isFavouriteClick is true for both callers, the info button included.
        eventTracker.trackClick(
            ClickEventPayload(
                element = elementType.value,
                locationPosition = position,
                targetText = listItemModel.title,
                internalName = listItemModel.url ?: listItemModel.targetUrl.orEmpty(),
                locationContainer = locationType.value,
                collectionId = listItemModel.collectionId,
                contentId = listItemModel.id,
                linkBadge = linkBadge,
                targetScreen = getLinkUrl(listItemModel),
                contentType = getContentTypeLabel(listItemModel.type),
                isNavigating = false,
                isFavouriteClick = true
            )
        )
    }

    /**
     * Load-more events carry no item data, so position is fixed at 0 and targetText doubles as the
     * internal name.
     */
    private fun trackLoadMoreClick(data: WidgetItemClickType.WidgetItemLoadMoreButtonClick) {
        eventTracker.trackClick(
            ClickEventPayload(
                locationPosition = 0,
                element = ElementType.LOADMORE.value,
                locationContainer = ComponentNames.EPISODELIST.value,
                targetText = data.targetText,
                internalName = data.targetText
            )
        )
    }

    private fun trackWidgetLongClick(data: WidgetItemClickType.WidgetItemLongClick) {
        // Continue-watching long clicks report removal, and all other long clicks report the
        // favourite button.
        val elementType = when (data.isFromContinueWatching) {
            true -> ElementType.REMOVE_FROM_CONTINUE_WATCHING
            else -> ElementType.FAVBUTTON
        }
        trackListItemClick(
            listItemModel = data.listItemModel,
            position = data.position,
            elementType = elementType,
            locationType = ComponentNames.CONTENTGRID,
            linkBadge = getNewBadge(data.isNew)
        )
    }

    private fun trackInfoButtonClick(data: WidgetItemClickType.WidgetItemInfoButtonClick) {
        // Info-button clicks report position 0 and the episode-list container, unlike long clicks,
        // which pass their own position and the content grid.
        trackListItemClick(
            listItemModel = data.listItemModel,
            position = 0,
            elementType = ElementType.INFOBUTTON,
            locationType = ComponentNames.EPISODELIST,
            linkBadge = getNewBadge(data.isNew)
        )
    }

    fun trackWidgetItemClick(widgetItemClickType: WidgetItemClickType) {
        // Each WidgetItemClickType subtype has one branch, so a new subtype needs its own branch
        // to be tracked.
        when (widgetItemClickType) {
            is WidgetItemClickType.WidgetItemLongClick -> trackWidgetLongClick(widgetItemClickType)
            is WidgetItemClickType.WidgetItemInfoButtonClick -> trackInfoButtonClick(
                widgetItemClickType
            )
            is WidgetItemClickType.WidgetItemLoadMoreButtonClick -> trackLoadMoreClick(
                widgetItemClickType
            )
        }
    }
}

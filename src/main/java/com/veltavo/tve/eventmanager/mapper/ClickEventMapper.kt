/*
 * Builds the click analytics payload for a tapped collection item by filling each field from the
 * inherited BaseEventMapper getters. The caller's target text decides the hero watch-button label
 * and overrides the item's link text as the click target.
 */
package com.veltavo.tve.eventmanager.mapper

import com.veltavo.common.isNotNull
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.ui.components.utils.ElementType

class ClickEventMapper : BaseEventMapper() {

    private fun getWatchButtonText(
        componentRenderer: ComponentRenderer,
        collectionItem: CollectionItem,
        targetText: String?,
        position: Int
    ): String {
        // Any hero click that carries target text is reported as the watch button. All other
        // clicks use the component label.
        return if (targetText.isNotNull() && componentRenderer.segmentKey == "hero") {
            ElementType.WATCHBUTTON.value
        } else {
            getComponentLabel(componentRenderer, collectionItem, position)
        }
    }

    fun buildClickEvent(
        collectionItem: CollectionItem,
        position: Int,
        componentRenderer: ComponentRenderer,
        targetText: String?,
        isNavigating: Boolean
    ): ClickEventPayload {
        // targetScreen drops one leading slash, so "/shows/abc" becomes "shows/abc". internalName
        // uses the component's sourceId when it is non-empty, and otherwise the target text, then
        // the item link, and finally an empty string.
        return ClickEventPayload(
            contentId = getItemTitle(collectionItem, componentRenderer),
            universalId = getItemSubtitle(collectionItem, componentRenderer),
            siteBuilderId = collectionItem.parentCollectionId,
            collectionId = collectionItem.id,
            contentType = getItemType(collectionItem, componentRenderer),
            access = getAccessType(componentRenderer, collectionItem),
            locationPosition = position,
            element = getWatchButtonText(componentRenderer, collectionItem, targetText, position),
            targetText = targetText ?: getItemLink(collectionItem),
            linkBadge = getBadgeText(collectionItem),
            targetScreen = getRouteSuffix(componentRenderer, collectionItem).removePrefix("/"),
            railType = getRailType(componentRenderer),
            locationContainer = getRailStyle(componentRenderer),
            internalName = componentRenderer.sourceId.ifEmpty { targetText ?: getItemLink(collectionItem).orEmpty() },
            isNavigating = isNavigating
        )
    }
}

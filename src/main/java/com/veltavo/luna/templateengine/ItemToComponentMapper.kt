/*
 * Converts a CollectionItem into a RemoteNavBarItem. Alias and title come from either the item's
 * link or its collection, while name, image and route come from one chosen link.
 */
package com.veltavo.luna.templateengine

import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.domain.models.RemoteNavBarItem

// Maps a collection item, either a link or a collection, to the domain component shown for it
internal object ItemToComponentMapper : (CollectionItem) -> RemoteNavBarItem {
    override fun invoke(it: CollectionItem): RemoteNavBarItem {
        // For ParcelableState.LoadingState the source is the item's own link; otherwise it is the
        // link of the first item in the nested collection. Either may be null.
        val lunaComponent = when (it.resolveItemType()) {
            ParcelableState.LoadingState -> {
                it.link
            }
            else -> {
                it.collection?.items?.firstOrNull()?.link
            }
        }

        // Each null field becomes an empty string. The route gains a leading slash, so "shows"
        // becomes "/shows" and an empty route becomes "/".
        return RemoteNavBarItem(alias = if (it.resolveItemType() == ParcelableState.LoadingState) {
            it.link?.alias.orEmpty()
        } else {
            it.collection?.alias.orEmpty()
        }, title = if (it.resolveItemType() == ParcelableState.LoadingState) {
            it.link?.title.orEmpty()
        } else {
            it.collection?.title.orEmpty()
        }, name = lunaComponent?.name.orEmpty(),
            image = lunaComponent?.images?.firstOrNull()?.src.orEmpty(),
            destinationPageUrl = lunaComponent?.firstContentUrl.orEmpty().let { route ->
                if (route.startsWith("/")) route else "/$route"
            })
    }

}

/*
 * Builds search payload entries from collection items. toSearchInfo picks a content type, a
 * network name and an access value from the item's resolved state. toSearchResults then wraps each
 * item's info into a SearchPayload.SearchResult, adding its name, network, access and the show's
 * universal id when present.
 */
package com.veltavo.tve.utils

import com.veltavo.android.events.payloads.SearchPayload
import com.veltavo.android.events.payloads.enums.AccessType
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ParcelableState

private const val DEFAULT_ACCESS_TYPE = ""
private const val CHANNEL_LOCKED = "locked"
private const val ACCESSIBLE = "accessible"
private const val SHOW = "show"
private const val VIDEO = "video"
private const val COLLECTION = "collection"

fun toSearchInfo(item: CollectionItem): ContentInfo {

    var name = DEFAULT_ACCESS_TYPE
    var access: String? = ACCESSIBLE
    val contentType: String
    val itemState = item.resolveItemType()

    // EmptyState means video: the name comes from the channel, and access is locked unless
    // playbackAllowed is exactly true, so null counts as locked. NoneState means show, with access
    // set to null. Anything else is a collection with an empty name and accessible access.
    when {
        itemState == ParcelableState.EmptyState -> {
            contentType = VIDEO
            name = item.video?.channel?.name.orEmpty()
            if (item.video?.playbackAllowed != true) {
                access = CHANNEL_LOCKED
            }
        }
        itemState == ParcelableState.NoneState -> {
            contentType = SHOW
            name = item.show?.primaryChannel?.name.orEmpty()
            access = null
        }
        else -> {
            contentType = COLLECTION
        }
    }
    return ContentInfo(contentType, name, access)
}

fun toSearchResults(items: List<CollectionItem>?): ArrayList<SearchPayload.SearchResult> {
    val results = arrayListOf<SearchPayload.SearchResult>()
    // Null or empty input returns an empty list.
    if (!items.isNullOrEmpty()) {
        items.forEach { collectionItem ->
            with(toSearchInfo(collectionItem)) {
                val searchResult = SearchPayload.SearchResult(
                    contentType,
                    collectionItem.getName().orEmpty()
                )
                access?.let {
                    // The access string is matched against AccessType values, and no match passes
                    // null.
                    searchResult.setAccess(AccessType.values().firstOrNull { type -> type.value == it })
                }
                searchResult.isHidden = false
                searchResult.setNetwork(networkName)
                collectionItem.show?.let { show ->
                    if (show.universalId != null) {
                        searchResult.setUniversalId(show.universalId)
                    }
                }
                results.add(searchResult)
            }
        }
    }

    return results
}

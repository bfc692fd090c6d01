/*
 * Maps channels to list video models, giving one entry per channel in channelList order. An
 * existing model is reused where one matches by channel name, and a fallback model is built
 * otherwise. Also holds the channel route format and a helper that reads the first item of the
 * renderer's first collection.
 */
package com.veltavo.tve.ui.components.mappers

import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.utils.isNotNullOrEmpty
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridType
import com.veltavo.tve.ui.components.models.ListItemModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.utils.findDefaultImage
import com.veltavo.tve.ui.components.utils.findGreyscaleLogoImageOrDefault

fun mapChannels(
    toList: List<ListItemModel>,
    channelList: List<Channel>
): List<ListVideoModel> {
    val list = mutableListOf<ListVideoModel>()
    // channelMap holds the non-empty channel names of the ListVideoModel entries in toList; other
    // model types and nameless channels add nothing.
    val channelMap = toList.map {
        (it as? ListVideoModel)?.channel?.name.orEmpty()
    }.filter {
        it.isNotNullOrEmpty()
    }

    list.clear()
    channelList.forEach { channel ->
        if (channelMap.contains(channel.name)) {
            // The matching model is looked up in toList by channel name. With duplicate names, the
            // first match is used.
            list.add(toList.first { (it as? ListVideoModel)?.channel?.name == channel.name } as ListVideoModel)
        } else {
            list.add(toFallbackVideoModel(channel))
        }
    }
    return list
}

/**
 * Fallback models have an empty id, the empty state, the standard grid template, the live flag and
 * isFallbackItem set. A missing channel id, image or name becomes an empty string, and a missing
 * playbackAllowed counts as allowed.
 */
fun toFallbackVideoModel(channel: Channel): ListVideoModel {
    return ListVideoModel(
        id = "",
        type = ParcelableState.EmptyState,
        collectionId = channel.id ?: "",
        template = ContentGridType.STANDARD.value,
        description = "No episode information available.",
        secondaryTitle = null,
        image = channel.images.findDefaultImage()?.src ?: "",
        networkLogo = channel.images.findGreyscaleLogoImageOrDefault()?.src ?: "",
        scheduleStart = null,
        scheduleEnd = null,
        airDate = null,
        isLive = true,
        url = channelRoute(channel.id ?: ""),
        isFallbackItem = true,
        channel = channel,
        isFavorite = false,
        playbackAllowed = channel.playbackAllowed ?: true,
        title = channel.name.orEmpty(),
        showName = null, parentCollectionId = null, internalName = null
    )
}

/**
 * For example, id abc gives /channel/abc.
 */
fun channelRoute(channelId: String) = "/channel/$channelId"

/**
 * Null when the data source, its first item, that item's collection or the collection's first item
 * is missing.
 */
fun firstCollectionItem(componentRenderer: ComponentRenderer): CollectionItem? =
    componentRenderer.dataSource?.items?.firstOrNull()?.collection?.items?.firstOrNull()

package com.veltavo.tve.extensions

import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.FilterOption
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridType
import com.veltavo.tve.ui.components.mappers.listVideoMapper
import com.veltavo.tve.ui.components.mappers.mapChannelFilters
import com.veltavo.tve.ui.components.models.ListVideoModel

/**
 * Gets the available list of channels for the "channel.id" filter.
 */
fun ComponentRenderer.getChannelItems(userLoginState: LoginState): List<Channel> {
    return parentComponent.getComponentsForFilter("channel.id")
        .mapChannelFilters(userLoginState)
}

/**
 * Retrieves the Up Next component's video from the list of items in [parentComponent].
 *
 * @return The [Video] representing the Up Next component, or `null` if the component is not found.
 *
 * @see ComponentRenderer
 * @see Video
 */
fun ComponentRenderer.getUpNextComponent(): Video? {
    val upNextComponent = parentComponent.pageData?.items?.firstOrNull { collectionItem ->
        collectionItem.collection?.alias == "up-next---blueprint"
    }
    return upNextComponent?.collection?.items?.firstOrNull()?.video
}

/**
 * Extension function for [ComponentRenderer] that returns the index of the channel filter.
 *
 * @return the index of the channel filter in the [filterList], or -1 if it is not found.
 */
fun ComponentRenderer.getFilterIndex(): Int {
    // Returns -1 when no filter has the id "channel.id".
    return this.filterList.indexOfFirst { it.id == "channel.id" }
}

/**
 * Gets the index of the current component in the source items list based on the first video of the visible component items.
 *
 * @receiver ComponentRenderer The instance of the ComponentRenderer.
 * @return The index of the current component in the source items list.
 */
fun ComponentRenderer.getCurrentComponentIndex(): Int {
    val firstVisibleComponentVideoId = this.visibleItems.firstOrNull()?.video
    // Matches on the first visible item's video; with no visible items that video is null, so the
    // first source item with a null video matches.
    return this.parentComponent.componentItems.indexOfFirst { it.video == firstVisibleComponentVideoId }
}

/**
 * This extension function takes a [ComponentRenderer] instance and returns a list of [ListVideoModel]
 * objects representing the visible items in that component. Each item is assigned an index based on its position
 * in the visible items list.
 *
 * @receiver the [ComponentRenderer] instance to convert.
 * @return a list of [ListVideoModel] objects representing the visible items in the component.
 */
fun ComponentRenderer.getComponentItemModels(): List<ListVideoModel> {
    return this.visibleItems.mapIndexed { index, item ->
        listVideoMapper(
            item,
            this,
            index
        )
    }
}

/**
 * Retrieves the flag indicating whether the first item in the list has a type of NoneState.
 *
 * @receiver ComponentRenderer The object containing the visible items to be checked.
 * @return 1 if there is no first item or its type is not NoneState, 0 otherwise.
 */
fun ComponentRenderer.getFirstItemFlag(): Int {
    val firstItem = this.visibleItems.firstOrNull()
    // A missing first item also yields 1, because null differs from NoneState.
    return if (firstItem?.resolveItemType() != ParcelableState.NoneState) 1 else 0
}

/**
 * Extension function to get the channel entry object from the ComponentRenderer instance.
 * If there is no live video player component found, then returns the up next entry.
 *
 * @return Channel entry object if found, null otherwise.
 */
fun ComponentRenderer.getLiveVideoPlayerOrUpNextEntry(): Channel? {
    // Takes only the first collection with this alias and only its first item.
    val liveVideoPlayerComponent = parentComponent.pageData?.items?.firstOrNull { collectionItem ->
        collectionItem.collection?.alias == "live-video-player-blueprint-collection"
    }
    // A missing channel on the live item also falls back, not only a missing component.
    return liveVideoPlayerComponent?.collection?.items?.firstOrNull()?.video?.channel
        ?: this.getUpNextEntry()
}

/**
 * Extension function to get the live video player component data from the ComponentRenderer instance.
 *
 * @return a Video object representing the live video player, if found; otherwise returns null.
 */
fun ComponentRenderer.getLiveVideoPlayerComponentData(): Video? {
    val liveVideoPlayerComponent = parentComponent.pageData?.items?.firstOrNull { collectionItem ->
        collectionItem.collection?.alias == "live-video-player-blueprint-collection"
    }
    return liveVideoPlayerComponent?.collection?.items?.firstOrNull()?.video
}

/**
 * Returns the first [CollectionItem] of the video player component whose collection alias
 * is "video-player-blueprint-component", or null if no such component is found.
 *
 * @receiver ComponentRenderer the component rendering the video player component.
 * @return CollectionItem the first item of the collection of the video player component,
 *         or null if no such component is found.
 */
fun ComponentRenderer.getVideoPlayerComponent(): CollectionItem? {
    // Searches dataSource, not parentComponent.pageData as the other lookups do.
    val videoPlayerComponent = dataSource?.items?.firstOrNull { collectionItem ->
        collectionItem.collection?.alias == "video-player-blueprint-component"
    }
    return videoPlayerComponent?.collection?.items?.firstOrNull()
}

/**
 * Gets the [FilterOption] object that is currently selected for the given [ComponentRenderer].
 *
 * @receiver ComponentRenderer The component renderer object.
 * @return The currently selected [FilterOption] object, or null if there is no selection.
 */
fun ComponentRenderer.getCurrentChannel(): FilterOption? {
    // Index into tags; it is -1 when filterList has no channel filter.
    val filterIndex = this.getFilterIndex()
    return this.getFiltersById("channel.id").firstOrNull {
        // tags is indexed once per candidate filter, so every candidate reads the same tag.
        it.id == this.tags[filterIndex]
    }
}

/**
 * Retrieves the Up Next entry from the given component renderer.
 *
 * @receiver [ComponentRenderer] instance to retrieve the Up Next entry from.
 * @return [Channel] instance of the Up Next entry, or null if not found.
 */
fun ComponentRenderer.getUpNextEntry(): Channel? {
    val upNextComponent = parentComponent.pageData?.items?.firstOrNull { collectionItem ->
        collectionItem.collection?.alias == "up-next---blueprint"
    }
    return upNextComponent?.collection?.items?.firstOrNull()?.video?.channel
}

/**
 * This extension function checks if the current component renderer instance represents a highlight-mini channel page.
 * A highlight-mini channel page is defined by its data source alias and subtitle text.
 *
 * @receiver the component renderer instance to check.
 * @return true if the current component renderer instance is a highlight-mini channel page, false otherwise.
 */
fun ComponentRenderer.isHighlightMiniChannelPage(): Boolean {
    // Both the data source alias and the subtitle must match.
    return dataSource?.alias == "generic-channel-blueprint-page" &&
            subtitle == ContentGridType.HIGHLIGHT_MINI.value
}

fun ComponentRenderer.isLiveRailComponent(): Boolean {
    return templateName == "on-now"
}

fun ComponentRenderer.isMyListHomeRail(): Boolean {
    val alias = this.dataSource?.alias
    // The alias check ignores case; a null alias gives false.
    return alias?.equals("home", true) == true && this.parentComponent.isRemovalAllowed()
}

fun ComponentRenderer.isCircleContentGrid(): Boolean {
    // segmentKey and subtitle must both match; the subtitle is compared with the CIRCLE value.
    return segmentKey == "content-grid" && subtitle == ContentGridType.CIRCLE.value
}

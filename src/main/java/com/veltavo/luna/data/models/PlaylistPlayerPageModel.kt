package com.veltavo.luna.data.models

/**
 * Data from which [PlaylistPlayerStore] builds a playlist-player page.
 *
 * @property selectedVideoId The ID of the selected item.
 * @property collectionId The ID of the collection the items belong to.
 * @property componentItems The component's items.
 * @property pagination Pagination metadata of the component.
 */
data class PlaylistPlayerPageModel(
    val selectedVideoId: String,
    val collectionId: String,
    val componentItems: List<CollectionItem>,
    val pagination: ItemMetadata
)

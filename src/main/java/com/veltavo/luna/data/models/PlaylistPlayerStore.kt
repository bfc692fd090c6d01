package com.veltavo.luna.data.models

import com.veltavo.luna.templateengine.BaseTemplate

/**
 * In-memory holder for the most recently stored playlist-player model, from which a
 * single-collection [Page] can be built on request.
 */
object PlaylistPlayerStore {
    /**
     * Replaced on every store call; only the last stored model is kept.
     */
    var currentModel: PlaylistPlayerPageModel? = null
        private set

    /**
     * Stores a model built from [component] with [id] as the selected video.
     *
     * @param id The ID of the selected item.
     * @param component The component supplying collection ID, items and pagination.
     * @return [id].
     */
    fun storeModel(id: String, component: BaseTemplate): String {
        // Captures the component's current items and pagination at the time of the call.
        currentModel = PlaylistPlayerPageModel(
            selectedVideoId = id,
            collectionId = component.collectionId,
            componentItems = component.componentItems,
            pagination = component.pagination
        )
        // Returning the id lets callers chain the store into an id-producing expression.
        return id
    }

    /**
     * Builds a [Page] holding a single collection with the model's items and pagination and a
     * "playlist-player" component model containing one [Filter].
     *
     * @param model The model whose data should be used.
     * @return The built [Page].
     */
    fun buildPage(model: PlaylistPlayerPageModel): Page {
        val component = buildFilter(model)
        // The filter is the only child of the playlist-player component model.
        val pageModel = ComponentModel("playlist-player", "", listOf(component), null, null)
        // Positional arguments: the page model and pagination sit at fixed slots, so reordering
        // Collection's constructor silently breaks this.
        val collection = Collection2(
            model.collectionId, null, null, null, null, null, null, model.componentItems, null, null, null,
            pageModel, null, "", model.pagination, null, null, null, null
        )
        // One page item whose only content is the built collection.
        return Page(
            null, null, null, null, null, null, null, null, null, null, null, null,
            listOf(
                PageItem(null, null, null, null, null, collection, null, null, null, null, null, emptyList())
            ),
            emptyList()
        )
    }

    /**
     * Builds the [Filter] for the model's collection with the selected video as its only collection ID.
     */
    fun buildFilter(model: PlaylistPlayerPageModel): Filter {
        return Filter(
            id = model.collectionId,
            options = emptyList(),
            multiSelect = false,
            initialSelectedId = listOf(model.selectedVideoId)
        )
    }

    /**
     * Builds a [Page] from the stored [currentModel].
     *
     * @return A [Page], or null if no model is stored.
     */
    fun findPage(ref: String): Page? {
        // ref is not used; whatever model was stored last is built.
        val model = currentModel ?: return null
        return buildPage(model)
    }

    /**
     * Stores the selection for [lunaComponent] and returns [selectedVideoId].
     */
    fun storeSelection(selectedVideoId: String, lunaComponent: BaseTemplate): String {
        return storeModel(selectedVideoId, lunaComponent)
    }
}

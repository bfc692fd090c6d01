/*
 * Groups what a favorite toggle needs to set itself up: the item's ids, whether it is already a
 * favorite, its content type, collection context, genre nodes and an optional listener for a
 * successful removal.
 */
package com.veltavo.tve.ui.components.viewmodels

import com.veltavo.luna.data.models.ContentType
import com.veltavo.luna.data.models.TaxonomyNode
import com.veltavo.tve.ui.components.views.MyListButton

data class FavoriteInitializerState(
    val favoriteId: String?,
    val universalId: String?,
    val isFavorite: Boolean,
    val favoriteType: ContentType,
    val collectionId: String? = "",
    val parentCollectionId: String? = "",
    val shouldUpdateUIComponent: Boolean = false,
    val removedFavoriteSuccessListener: MyListButton.Listener? = null,
    val showID: String?,
    val videoID: String?,
    val genre: List<TaxonomyNode>?,
    val isNew: Boolean = false
) {
    /**
     * Replaces the data class default text so that logs show the name Initializer with every
     * field, listener included, in declaration order.
     */
    override fun toString(): String =
        "Initializer(favoriteId=$favoriteId, universalId=$universalId, isFavorite=$isFavorite, " +
            "favoriteType=$favoriteType, collectionId=$collectionId, parentCollectionId=$parentCollectionId, " +
            "shouldUpdateUIComponent=$shouldUpdateUIComponent, " +
            "removedFavoriteSuccessListener=$removedFavoriteSuccessListener, showID=$showID, " +
            "videoID=$videoID, genre=$genre, isNew=$isNew)"
}

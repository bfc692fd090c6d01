/*
 * Holds one show entry of a list as a data class implementing ListItemModel, adding show fields
 * such as network logo, badges, primary channel, genre and favorite or new-episode flags.
 */
package com.veltavo.tve.ui.components.models

import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.data.models.TaxonomyNode

/**
 * The vars badges, primaryChannel, parentIndex, impressionEventSubmitted and hasNewEpisodes are
 * constructor properties, so they count in equals and hashCode. Here parentIndex defaults to null,
 * while in ListLinkModel it defaults to 0.
 */
data class ListShowModel(
    override val collectionId: String,
    override val type: ParcelableState,
    override val id: String,
    override val template: String,
    override val title: String,
    override val universalId: String? = null,
    override val description: String,
    override val image: String,
    override val showName: String?,
    override val url: String?,
    override val isPersonalized: Boolean,
    override val alias: String? = null,
    override val sectionTitle: String? = null,
    val networkLogo: String,
    val subtitle: String? = null,
    val isNew: Boolean = false,
    var badges: List<TaxonomyNode>? = null,
    val playbackAllowed: Boolean,
    var primaryChannel: Channel? = null,
    val isFavorite: Boolean,
    var parentIndex: Int? = null,
    var impressionEventSubmitted: Boolean = false,
    var hasNewEpisodes: Boolean = false,
    val alternateItemId: String? = null,
    val network: String? = "",
    val longDescription: String? = null,
    override val parentCollectionId: String?,
    override val internalName: String?,
    val genre: List<TaxonomyNode>? = null,
    override val allowRemoval: Boolean = false
) : ListItemModel

/*
 * Holds one link entry of a list as a data class implementing ListItemModel, adding link fields
 * such as name, href, images and meta, and routing the interface's targetUrl to href.
 */
package com.veltavo.tve.ui.components.models

import com.veltavo.luna.data.models.Image
import com.veltavo.luna.data.models.ParcelableState

/**
 * The mutable parentIndex and impressionEventSubmitted are constructor properties, so they are
 * part of the generated equals, hashCode and copy; setting either one changes how the instance
 * compares.
 */
data class ListLinkModel(
    override val collectionId: String,
    override val type: ParcelableState,
    override val id: String,
    override val template: String,
    override val title: String,
    override val universalId: String? = null,
    override val description: String,
    override val url: String?,
    override val image: String,
    override val showName: String?,
    override val alias: String? = null,
    override val sectionTitle: String? = null,
    override val isPersonalized: Boolean = false,
    val name: String,
    val state: String? = null,
    val href: String? = null,
    val kind: String? = null,
    val isFavorite: Boolean? = null,
    val images: List<Image>? = null,
    val meta: Map<String, Any>? = null,
    var parentIndex: Int? = 0,
    var impressionEventSubmitted: Boolean = false,
    val network: String? = "",
    val linkTitle: String? = "",
    val playbackAllowed: Boolean,
    override val parentCollectionId: String?,
    override val internalName: String?,
    override val allowRemoval: Boolean = false
) : ListItemModel {
    /**
     * This is copied from allowRemoval at construction, and both are vals, so the two always
     * match.
     */
    val removalAllowed: Boolean = allowRemoval

    /**
     * This returns href rather than url, and it is read again on each access.
     */
    override val targetUrl: String?
        get() = href
}

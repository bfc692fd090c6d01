package com.veltavo.tve.ui.components.models

import com.veltavo.luna.data.models.ParcelableState

/**
 * What every list item (channel, link, show, video) a rail, grid or tab shows has in common.
 */
interface ListItemModel {
    val collectionId: String
    val type: ParcelableState
    val id: String
    val title: String
    val template: String
    val universalId: String?
    val description: String
    val url: String?
    val image: String
    val showName: String?
    val isPersonalized: Boolean
    val alias: String?
    val sectionTitle: String?
    val parentCollectionId: String?
    val internalName: String?
    val allowRemoval: Boolean

    /** The page the item links to, reported as the link name of a show item's click. */
    val linkUrl: String?
        get() = url

    /** Where a click on the item leads when it has no url of its own; only links carry one. */
    val targetUrl: String?
        get() = null

    /** The item's page path, compared with module paths such as "/my-list". */
    val path: String?
        get() = url

    /** The item's slug, compared with collection slugs such as "continue-watching". */
    val slug: String?
        get() = alias

    /** Whether the item belongs to the continue-watching collection. */
    val isContinueWatching: Boolean
        get() = internalName.equals("continue-watching", true)
}

package com.veltavo.tve.eventtracker.common.model

/**
 * What a click opened (item, collection) and from which screen, kept for the target screen's
 * browse events.
 */
data class BrowseInfoModel(
    val contentId: String? = null,
    val itemName: String? = null,
    val contentType: String? = null,
    val collectionId: String? = null,
    val collectionName: String? = null,
    val screenName: String? = null,
    val targetScreen: String = "",
    val siteBuilderId: String? = null,
    val universalId: String? = null,
)

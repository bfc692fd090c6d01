package com.veltavo.tve.eventtracker.browse.model

import com.veltavo.tve.eventtracker.common.model.EventData

/**
 * Represents a browse event payload containing screen information, referring details,
 * and timing metrics for tracking user navigation.
 *
 * @property screenName The name of the screen where the browse event occurred
 * @property screenURI The URI of the screen
 * @property siteBuilderId The site builder ID of the screen
 * @property contentId The content ID associated with the browse event
 * @property universalId The universal ID associated with the browse event
 * @property collectionId The collection ID associated with the browse event
 * @property contentType The type of content being viewed
 * @property referringScreenName The name of the screen that referred the user
 * @property referringScreenLocation The location of the referring link
 * @property referringLocationPosition The position of the referring element
 * @property referringScreenURI The URI of the referring screen
 * @property referringSiteBuilderId The site builder ID of the referring screen
 * @property referringElement The element that referred the user
 * @property referringLinkText The text of the referring link
 * @property referringLinkBadge The badge text of the referring link
 * @property referringSearchTerm The search term that led to this screen
 * @property contentLoadTime Time taken to load the content
 * @property screenPaintTime Time taken to paint the screen
 * @property referringSortOrder The referring sort order
 * @property immediately Whether this event should be processed immediately
 */
data class BrowseEventPayload(
    val screenName: String,
    val screenURI: String,
    val siteBuilderId: String?,
    val contentId: String?,
    val universalId: String?,
    val collectionId: String?,
    val contentType: String?,
    val referringScreenName: String?,
    val referringScreenLocation: String?,
    val referringLocationPosition: Int?,
    val referringScreenURI: String?,
    val referringSiteBuilderId: String?,
    val referringElement: String?,
    val referringLinkText: String?,
    val referringLinkBadge: String?,
    val referringSearchTerm: String?,
    val contentLoadTime: Long,
    val screenPaintTime: Long,
    val referringSortOrder: String?,
    val immediately: Boolean
) : EventData {
    override fun isImmediately(): Boolean = immediately
}

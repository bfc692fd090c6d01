/*
 * Holds the data for one hero item: ids, per-device images, titles, flags and channel details.
 * Four fields are vars that can change after construction. isLocked is re-evaluated from type,
 * isLive and playbackAllowed on every read, while accessType is fixed when the instance is built,
 * from contentType and playbackAllowed alone.
 */
package com.veltavo.tve.ui.components.models

import com.veltavo.android.events.payloads.enums.AccessType
import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.Image
import com.veltavo.luna.data.models.ParcelableState

data class HeroModel(
    val id: String,
    val type: ParcelableState,
    val tabletImage: String,
    val tvImage: String,
    val image: String,
    val images: List<Image>?,
    var url: String = "",
    val titleLogo: String,
    val title: String?,
    val subtitle: String,
    val secondaryTitle: String?,
    var impressionEventSubmitted: Boolean = false,
    var isLive: Boolean = false,
    var isNew: Boolean = false,
    val callToAction: Int,
    val collectionId: String? = null,
    val playbackAllowed: Boolean = false,
    val sectionTitle: String? = null,
    val universalId: String? = null,
    val routeUrl: String = "",
    val alias: String? = null,
    val network: String = "",
    val hideCTAButton: Boolean = false,
    val parentCollectionId: String? = null,
    val parentalRating: String? = null,
    val contentType: String? = null,
    val primaryChannel: Channel? = null,
    val internalName: String?,
    val contentDescriptors: String? = null,
    val genreName: List<String>? = emptyList(),
    val channelId: String = ""
) {
    /**
     * Locked when the item is an empty state or live and playback is not already
     * allowed.
     */
    val isLocked: Boolean
        get() = (type == ParcelableState.EmptyState || isLive) && !playbackAllowed

    // Set Video AccessType to LOCKED if playback isn't allowed, else ACCESSIBLE
    val accessType: AccessType? =
        if (contentType == "show") {
            // Only the exact lowercase value "show" gets no access type; any other value,
            // including null, falls through to the playback check.
            null
        } else {
            // Unlike isLocked, neither isLive nor type plays a part here, so any item without
            // playback allowed is LOCKED and any item with it is ACCESSIBLE.
            if (playbackAllowed) {
                AccessType.ACCESSIBLE
            } else {
                AccessType.LOCKED
            }
        }
}

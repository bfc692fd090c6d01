/*
 * Converts a ComscoreAd domain model into the Comscore SDK's AdvertisementMetadata. Plain fields
 * are copied onto the builder, enum fields become the integer codes the builder takes, and the
 * current content metadata is attached as the ad's related content.
 */
package com.veltavo.adtech.comscore.adapter

import com.comscore.streaming.AdvertisementMetadata
import com.comscore.streaming.ContentMetadata
import com.veltavo.adtech.comscore.domain.models.ComscoreAd

internal fun ComscoreAd.applyAdMetadata(
    adBuilder: AdvertisementMetadata.Builder = AdvertisementMetadata.Builder(),
    contentMetadata: ContentMetadata?
): AdvertisementMetadata {
    adBuilder.uniqueId(uniqueId)
    adBuilder.title(title)
    adBuilder.siteId(siteId)
    adBuilder.server(adId)
    adBuilder.length(length)
    adBuilder.customLabels(customLabels)
    // The media type is set only when a placement is present; with a null placement, mediaType is
    // never called on the builder.
    placement?.let {
        adBuilder.mediaType(it.mediaTypeCode())
    }
    adBuilder.owner(multiplicity.ownerCode())
    adBuilder.deliveryType(reach.deliveryTypeCode())
    adBuilder.relatedContentMetadata(contentMetadata)
    return adBuilder.build()
}

private fun ComscoreAd.AdPlacement.mediaTypeCode() = when (this) {
    ComscoreAd.AdPlacement.ON_DEMAND_PRE_ROLL -> 211
    ComscoreAd.AdPlacement.ON_DEMAND_MID_ROLL -> 212
    ComscoreAd.AdPlacement.ON_DEMAND_POST_ROLL -> 213
    ComscoreAd.AdPlacement.LIVE -> 221
    ComscoreAd.AdPlacement.OTHER -> 200
}

private fun ComscoreAd.AdReach.deliveryTypeCode() = when (this) {
    ComscoreAd.AdReach.NATIONAL -> 1101
}

private fun ComscoreAd.AdMultiplicity.ownerCode() = when (this) {
    ComscoreAd.AdMultiplicity.MULTIPLE -> 1203
}

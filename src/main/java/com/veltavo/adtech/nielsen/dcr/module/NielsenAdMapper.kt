package com.veltavo.adtech.nielsen.dcr.module

import com.veltavo.adtech.core.models.ads.Ad
import com.veltavo.adtech.core.modules.events.AdEventSource
import com.veltavo.adtech.nielsen.dcr.domain.DefaultAdMetadata

/**
 * An ad with no copyCode and no adId yields an empty assetId and is not rejected.
 */
fun toNielsenAdMetadata(adState: AdEventSource): DefaultAdMetadata {
  return DefaultAdMetadata(
    assetId = adState.ad.nielsenAssetId,
    adLoadType = adState.adBreak.adLoadType,
  )
}

/*
  The asset id is the `copyCode` field of the ad's metadata.
  When it is not populated, the `adId` of the ad is used instead, or an empty string if that is missing too.
*/
val Ad.nielsenAssetId: String
  get() = metadata?.copyCode ?: adId ?: ""

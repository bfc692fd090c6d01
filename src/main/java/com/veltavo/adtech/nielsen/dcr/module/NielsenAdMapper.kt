package com.veltavo.adtech.nielsen.dcr.module

import com.veltavo.adtech.core.models.ads.Ad
import com.veltavo.adtech.core.modules.events.AdEventSource
import com.veltavo.adtech.nielsen.dcr.domain.NielsenAdMetadataDefaultImpl

/**
 * An ad with no copyCode and no adId yields an empty assetId and is not rejected.
 */
internal fun toNielsenAdMetadata(adState: AdEventSource): NielsenAdMetadataDefaultImpl {
  return NielsenAdMetadataDefaultImpl(
    assetId = adState.ad.nielsenAssetId,
    adType = adState.adBreak.type,
  )
}

/*
  The asset id is the `copyCode` field of the ad's metadata.
  When it is not populated, the `adId` of the ad is used instead, or an empty string if that is missing too.
*/
val Ad.nielsenAssetId: String
  get() = metadata?.copyCode ?: adId ?: ""

/**
 * The asset-id rule above in the object form the Swedish factory calls it in.
 */
internal object NielsenAdMapper {
    fun getNielsenAssetId(ad: Ad): String = ad.nielsenAssetId
}

/*
 * Maps the current ad and its break into Sweden ad metadata: the asset id, break type, duration,
 * ad system and the ad's position within its break.
 */
package com.veltavo.adtech.nielsen.dcr.module.sweden

import com.veltavo.adtech.core.modules.events.AdEventSource
import com.veltavo.adtech.nielsen.dcr.domain.NielsenUtils
import com.veltavo.adtech.nielsen.dcr.domain.sweden.NielsenAdMetadataSE
import com.veltavo.adtech.nielsen.dcr.module.nielsenAssetId

internal object SwedenAdMetadataFactory {
    fun create(adState: AdEventSource): NielsenAdMetadataSE {
        val nielsenAssetId = adState.ad.nielsenAssetId
        val adBreakPosition = adState.adBreak.type
        val length = adState.ad.duration
        // Programmatic ads are always reported as "no"
        val isProgrammatic = NielsenUtils.toYesNo(false)
        // An ad counts as third-party when its creative id is neither null nor blank.
        val isThirdPartyAdServer = NielsenUtils.toYesNo(adState.ad.creativeId.isNullOrBlank().not())
        val adSystem = adState.ad.metadata?.adSystem ?: ""
        // The position pairs the ad's index in the break with a total, which is the number of
        // linear ads in that break.
        val adIndex = NielsenAdMetadataSE.AdIndex(
            adIndex = adState.adIndexInBreak,
            totalAds = adState.adBreak.linearAds.size,
        )

        return NielsenAdMetadataSE(
            assetId = nielsenAssetId,
            adType = adBreakPosition,
            length = length,
            adplatformorigin = adSystem,
            isprogrammatic = isProgrammatic,
            isthirdpartyad = isThirdPartyAdServer,
            adidx = adIndex,
        )
    }
}

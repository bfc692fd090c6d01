/*
 * Single-method contract for turning a linear ad and the break holding it into comscore ad
 * metadata.
 */
package com.veltavo.adtech.comscore.domain.services

import com.veltavo.adtech.comscore.domain.models.ComscoreAd
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd

internal fun interface AdMetadataFactory {
    fun createAdMetadata(
        ad: LinearAd,
        adBreak: AdBreak,
    ): ComscoreAd
}

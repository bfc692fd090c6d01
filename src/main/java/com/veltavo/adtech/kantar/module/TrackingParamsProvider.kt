package com.veltavo.adtech.kantar.module

import com.veltavo.adtech.core.models.ads.LinearAd

/**
 * Supplies the Kantar parameter maps sent for an ad and for content.
 */
internal interface TrackingParamsProvider {
    fun getAdParams(ad: LinearAd): Map<String, Any?>
    fun getContentParams(): Map<String, Any?>
}

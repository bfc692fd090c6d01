/*
 * Declares the ad-position fields a source must expose: the ad, its break and both indices.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd

interface AdEventSource {
    val adBreakIndex: Int
    val ad: LinearAd
    val adBreak: AdBreak
    val adIndexInBreak: Int
}

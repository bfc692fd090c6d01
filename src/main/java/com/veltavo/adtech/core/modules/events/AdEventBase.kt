package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.ads.AdBreak

/**
 * An event that belongs to an ad break.
 */
interface AdEventBase {
    val adBreak: AdBreak
}

package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.core.models.ads.LinearAd

/**
 * Ad payload that also records the ad's index in its break and whether it is interactive.
 */
internal interface AdEventData2 : OutputEvent, AdEventBase {
    val ad: LinearAd
    val isInteractive: Boolean
    /**
     * Zero-based index of the ad in its break.
     */
    val adIndexInBreak: Int
}

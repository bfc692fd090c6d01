package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.core.models.ads.LinearAd

/**
 * Ad payload that also records pause state and the ad's position.
 */
internal interface AdEventData2 : OutputEvent, AdEventBase {
    val ad: LinearAd
    val isAdPaused: Boolean
    /**
     * Position of the ad; its base is not fixed here.
     */
    val adPosition: Int
}

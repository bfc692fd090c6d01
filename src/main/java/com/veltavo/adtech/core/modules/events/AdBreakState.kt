package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.ads.AdBreak

/**
 * An ad break and its index in the timeline's breaks (the ad-break counterpart of ChapterInfo).
 */
interface AdBreakState {
    val adBreakIndex: Int
    val adBreak: AdBreak
}

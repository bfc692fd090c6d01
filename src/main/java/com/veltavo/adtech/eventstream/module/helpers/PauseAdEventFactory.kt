package com.veltavo.adtech.eventstream.module.helpers

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.modules.events.PauseAdEvent
import com.veltavo.adtech.eventstream.models.AdEvent
import com.veltavo.adtech.eventstream.module.EventStreamModule

class PauseAdEventFactory {

    /**
     * Pause ads sit outside any ad break, so plannedAds is 0, adIndex is -1 and breakType is
     * "pause" rather than values taken from a timeline.
     */
    fun createPauseAdEvent(
        event: PauseAdEvent,
        action: AdEvent.AdAction,
        duration: Duration
    ) = EventStreamModule.ModuleEvent.AdEvent(
        eventStreamSchema = StreamContext(event, event.time),
        action = action,
        pauseAdEvent = true,
        adSource = event.ad.adSource,
        adSystem = event.ad.metadata?.adSystem,
        copyCode = event.ad.metadata?.copyCode,
        creatId = event.ad.creativeId,
        adId = event.ad.adId,
        aadsId = event.ad.metadata?.adId,
        advertiserId = event.ad.metadata?.advertiserId,
        duration = duration,
        plannedAds = 0,
        adIndex = -1,
        breakType = "pause"
    )
}

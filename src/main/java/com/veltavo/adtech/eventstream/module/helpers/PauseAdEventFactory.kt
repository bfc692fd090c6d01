/*
 * Builds the event-stream ad event for a pause ad. Ad fields come from the pause ad and its
 * optional metadata, and the event is always marked as paused.
 */
package com.veltavo.adtech.eventstream.module.helpers

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.modules.events.PauseAdEvent
import com.veltavo.adtech.eventstream.models.AdEvent
import com.veltavo.adtech.eventstream.module.EventStreamModule

class PauseAdEventFactory {

    /**
     * Metadata fields are null when metadata is absent. adIndex 0, breakIndex -1 and breakType
     * "pause" are the same for every action and duration.
     */
    fun createPauseAdEvent(
        event: PauseAdEvent,
        action: AdEvent.AdAction,
        duration: Duration
    ) = EventStreamModule.ModuleEvent.AdEvent(
        eventStreamSchema = StreamContext(event, event.time),
        action = action,
        isPaused = true,
        assetId = event.ad.adSource,
        creativeName = event.ad.metadata?.adSystem,
        creativeId = event.ad.metadata?.copyCode,
        thirdPartyCreativeId = event.ad.creativeId,
        adUnitId = event.ad.adId,
        adId = event.ad.metadata?.adId,
        campaignId = event.ad.metadata?.advertiserId,
        duration = duration,
        adIndex = 0,
        breakIndex = -1,
        breakType = "pause"
    )
}

/*
 * Defines the closed set of ad UI signals that the signaling module emits. The break and ad
 * variants wrap a payload and delegate its interface, so consumers read adBreak or ad straight off
 * the signal. The four objects carry no data.
 */
package com.veltavo.adtech.integrations.player.adui.aduisignaling

import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.core.modules.events.AdEventBase
import com.veltavo.adtech.core.modules.events.AdEventData2

/**
 * Ad UI signals emitted by [AdUiSignalingModule].
 */
sealed class AdUiSignalingModuleOutputEvent : OutputEvent {
    /**
     * Equality, hashCode and copy of these data classes depend only on the wrapped payload
     * property.
     */
    data class AdBreakStarted(
        val adBreakPayload: AdBreakPayload,
    ) : AdUiSignalingModuleOutputEvent(), AdEventBase by adBreakPayload

    data class AdBreakEnded(
        val adBreakPayload: AdBreakPayload,
    ) : AdUiSignalingModuleOutputEvent(), AdEventBase by adBreakPayload

    data class AdStarted(
        val adPayload: AdPayload,
    ) : AdUiSignalingModuleOutputEvent(), AdEventData2 by adPayload

    data class AdEnded(
        val adPayload: AdPayload,
    ) : AdUiSignalingModuleOutputEvent(), AdEventData2 by adPayload

    /**
     * Singleton signals with no payload; AdUiSignalMapper maps each one to a fixed AdEvent.
     */
    object AdUiVisible : AdUiSignalingModuleOutputEvent()
    object AdUiHidden : AdUiSignalingModuleOutputEvent()
    object AdUiSkipped : AdUiSignalingModuleOutputEvent()
    object AdUiCompleted : AdUiSignalingModuleOutputEvent()
}

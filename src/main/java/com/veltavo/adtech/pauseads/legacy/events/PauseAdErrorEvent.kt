package com.veltavo.adtech.pauseads.legacy.events

import com.veltavo.adtech.core.modules.events.ErrorEventBase
import com.veltavo.adtech.core.modules.events.PauseAdEvent
import com.veltavo.adtech.pauseads.domain.PauseAdBeacon

/**
 * The Event to be sent when there was an error while processing a Pause Ad lifecycle.
 */
interface PauseAdErrorEvent : ErrorEventBase {
    /**
     * The pause ad event whose beacon failed, so listeners can match the error to its lifecycle
     * step.
     */
    val sourceEvent: PauseAdEvent
    val beacon: PauseAdBeacon
}

package com.veltavo.adtech.pauseads.legacy.events

import com.veltavo.adtech.core.modules.events.BeaconEventBase
import com.veltavo.adtech.core.modules.events.PauseAdEvent
import com.veltavo.adtech.pauseads.domain.PauseAdBeacon

/**
 * The Event to be sent when there the Pause Ad lifecycle was successful.
 */
interface PauseAdBeaconEvent : BeaconEventBase {

    /**
     * The pause ad event that triggered this beacon, kept with the beacon that was acknowledged.
     */
    val sourceEvent: PauseAdEvent
    val beacon: PauseAdBeacon
}

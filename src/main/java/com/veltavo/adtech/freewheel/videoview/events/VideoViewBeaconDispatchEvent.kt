package com.veltavo.adtech.freewheel.videoview.events

import com.veltavo.adtech.core.modules.events.DispatchEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.freewheel.videoview.domain.VideoViewBeacon

/**
 * Event that is sent by the VideoView module when the VideoView module attempts to dispatch a beacon.
 *
 * Success or failure of the dispatched beacon is indicated by either the [BeaconAcknowledged] or the [BeaconFailed].
 */
interface VideoViewBeaconDispatchEvent : DispatchEvent {

    /** Beacon that was dispatched. */
    val beacon: VideoViewBeacon

    /** Playback event that was used to form the beacon, and therefore to trigger dispatching of the beacon. */
    val progressEvent: PlaybackEvent.PlayerTimeEvent

}

package com.veltavo.adtech.freewheel.videoview.events

import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.core.modules.events.StreamEvent
import com.veltavo.adtech.freewheel.videoview.domain.VideoViewBeacon

/**
 * Event that will be sent by the VideoView module when attempting to send a beacon.
 */
interface VideoViewBeaconRequestEvent : StreamEvent {

    /** Beacon being sent when event was created. */
    val beacon: VideoViewBeacon

    /** Playback event that was used to form the beacon, and therefore to trigger dispatching of the beacon. */
    val progressEvent: PlaybackEvent.PlayerTimeEvent
}

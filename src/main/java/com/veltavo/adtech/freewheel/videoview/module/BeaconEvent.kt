/*
 * Output events for beacon handling: a send request, an acknowledgement and a failure. The first
 * two carry the playback time event and take their stream timing from it through delegation.
 */
package com.veltavo.adtech.freewheel.videoview.module

import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.core.modules.events.StreamTimedEvent
import com.veltavo.adtech.freewheel.videoview.domain.VideoViewBeacon
import com.veltavo.adtech.freewheel.videoview.events.VideoViewBeaconDispatchEvent
import com.veltavo.adtech.freewheel.videoview.events.VideoViewBeaconRequestEvent

sealed class BeaconEvent : OutputEvent {
    /**
     * The dispatch flag travels with the beacon. This case implements the dispatch-event interface
     * rather than the request-event one.
     */
    data class SendBeacon(
        override val progressEvent: PlaybackEvent.PlayerTimeEvent,
        override val beacon: VideoViewBeacon,
        val dispatch: Boolean,
    ) : BeaconEvent(),
            VideoViewBeaconDispatchEvent,
            StreamTimedEvent by progressEvent

    data class BeaconAcknowledged(
        override val progressEvent: PlaybackEvent.PlayerTimeEvent,
        override val beacon: VideoViewBeacon,
    ) : BeaconEvent(),
            VideoViewBeaconRequestEvent,
            StreamTimedEvent by progressEvent

    /**
     * Unlike the other two cases, this carries no playback event, so it is not stream-timed.
     */
    data class BeaconFailed(val beacon: VideoViewBeacon) : BeaconEvent()
}

package com.veltavo.adtech.eventstream.models

import com.veltavo.adtech.core.models.Beacon

/**
 * Beacon event for the video-view (trick play) beacon: the beacon itself and whether it was sent or
 * acknowledged.
 */
interface TrickPlayEventData : BeaconEvent {
    val beacon: Beacon
}

/*
 * Wraps a progress event and a beacon URL into a SendBeacon request.
 */
package com.veltavo.adtech.freewheel.videoview.module

import com.veltavo.adtech.common.UrlSource
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.freewheel.videoview.domain.VideoViewBeacon

/**
 * Returns null when either input is missing, as for the scan seed or for an event with no beacon
 * point.
 */
internal fun createBeaconSentEvent(
    inputEvent: PlaybackEvent.PlayerTimeEvent?,
    url: UrlSource?,
    dispatchBeacon: Boolean
) = if (inputEvent != null && url != null) {
    BeaconEvent.SendBeacon(
        progressEvent = inputEvent,
        beacon = VideoViewBeacon(url),
        dispatch = dispatchBeacon
    )
} else {
    null
}

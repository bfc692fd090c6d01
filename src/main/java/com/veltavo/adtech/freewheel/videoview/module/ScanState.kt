/*
 * Accumulator threaded through scan in createBeaconStream; the defaults form the seed, with
 * lowerSearchBound at -1 so that a point at zero can match the first event.
 */
package com.veltavo.adtech.freewheel.videoview.module

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.freewheel.videoview.domain.BeaconUrlParameters

internal data class ScanState(
    val contentWatched: Duration = Duration(0),
    val searchIndex: Int = 0,
    val lowerSearchBound: Duration = Duration(-1),
    val progressEvent: PlaybackEvent.PlayerTimeEvent? = null,
    val urlParameters: BeaconUrlParameters? = null
)

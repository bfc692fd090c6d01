package com.veltavo.adtech.freewheel.videoview.domain

import com.veltavo.adtech.common.TimeValue

/**
 * A null contentWatched means this scan step reached no beacon point, so no URL is built.
 */
internal data class BeaconUrlParameters(
    val contentWatched: TimeValue?
) {
    /**
     * 1: If the beacon point is at zero seconds of content watched
     * 0: Otherwise
     */
    val initFlag: Int get() = if (contentWatched?.seconds == 0.0) 1 else 0
}

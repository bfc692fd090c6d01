/*
 * Sends a video-view beacon and reports the outcome as a single Boolean.
 */
package com.veltavo.adtech.freewheel.videoview.module

import com.veltavo.adtech.freewheel.videoview.domain.VideoViewBeacon
import io.reactivex.Single

interface BeaconDispatcher {
    fun sendBeacon(beacon: VideoViewBeacon): Single<Boolean>
}

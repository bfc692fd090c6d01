package com.veltavo.adtech.pauseads.beaconrepository

import com.veltavo.adtech.core.models.Beacon
import io.reactivex.Single

/**
 * Abstraction for sending beacons.
 */
interface BeaconRepository {

    /**
     * Sends a [Beacon]
     *
     * @param beacon The beacon to be sent
     * @return Operation result as boolean
     */
    fun sendBeacon(beacon: Beacon): Single<Boolean>
}

/*
 * Dispatches each SendBeacon through the repository and maps the boolean outcome to a result
 * event.
 */
package com.veltavo.adtech.freewheel.videoview.module

import io.reactivex.Observable
import io.reactivex.SingleSource

/**
 * flatMapSingle sends beacons concurrently, so results can arrive out of order, and an error from
 * sendBeacon ends the stream.
 */
internal fun Observable<BeaconEvent.SendBeacon>.sendBeacons(repository: BeaconDispatcher) =
    flatMapSingle { beaconSentEvent ->
        repository.sendBeaconSingle(beaconSentEvent)
    }

private fun BeaconDispatcher.sendBeaconSingle(beaconSentEvent: BeaconEvent.SendBeacon): SingleSource<BeaconEvent> =
    sendBeacon(beaconSentEvent.beacon)
        .map { isSuccessful -> beaconSentEvent.toBeaconResult(isSuccessful) }

private fun BeaconEvent.SendBeacon.toBeaconResult(isSuccessful: Boolean) =
    when (isSuccessful) {
        // Only acknowledgements keep the progress event; failures carry just the beacon.
        true -> BeaconEvent.BeaconAcknowledged(progressEvent, beacon)
        false -> BeaconEvent.BeaconFailed(beacon)
    }

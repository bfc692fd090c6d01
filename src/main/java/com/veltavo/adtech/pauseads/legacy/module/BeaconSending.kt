package com.veltavo.adtech.pauseads.legacy.module

import com.veltavo.adtech.pauseads.beaconrepository.BeaconRepository
import com.veltavo.adtech.pauseads.legacy.module.PauseAdsModule.PauseAdState
import io.reactivex.Observable

/**
 * Operator which sends beacons.
 */
internal fun Observable<PauseAdState.BeaconSent>.sendBeacons(repository: BeaconRepository): Observable<PauseAdState> {
    // flatMapSingle sends beacons concurrently, so results may arrive in a different order than
    // the beacons were sent.
    return this.flatMapSingle { sendBeacon(repository, it) }
}

/**
 * Sends a beacon via repository
 * @return [PauseAdState] depending on the result of the operation
 */
private fun sendBeacon(repository: BeaconRepository, beaconSentEvent: PauseAdState.BeaconSent) =
    repository.sendBeacon(beaconSentEvent.beacon).map { isSuccessful -> toBeaconResult(beaconSentEvent, isSuccessful) }

/**
 * Converts a [PauseAdState.BeaconSent] event into the corresponding PauseAdState depending on the [isSuccessful] flag
 * @return [PauseAdState] depending on the result of the operation
 */
private fun toBeaconResult(beaconSentEvent: PauseAdState.BeaconSent, isSuccessful: Boolean): PauseAdState {
    // A false result becomes BeaconFailed, which keeps only the beacon and drops the source event.
    return if (isSuccessful) {
        PauseAdState.BeaconAcknowledged(beaconSentEvent.sourceEvent, beaconSentEvent.beacon)
    } else {
        PauseAdState.BeaconFailed(beaconSentEvent.beacon)
    }
}

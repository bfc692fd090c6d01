/*
 * Sends each beacon event marked for dispatch through the repository and maps the repository's
 * result to a module event that keeps the beacon and the raw result.
 */
package com.veltavo.adtech.ssaibeaconing.module.observables

import com.veltavo.adtech.ssaibeaconing.module.BeaconFailedToDispatch
import com.veltavo.adtech.ssaibeaconing.module.SsaiBeaconRepository
import com.veltavo.adtech.ssaibeaconing.module.SsaiBeaconResultEvent
import com.veltavo.adtech.ssaibeaconing.module.SsaiBeaconSentEvent
import com.veltavo.adtech.ssaibeaconing.module.SsaiModuleEvent
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.ofType

/**
 * flatMapSingle runs requests concurrently, so results can arrive out of order. An error signalled
 * by a Single ends the whole stream with that error rather than becoming a ClientError.
 */
fun Observable<SsaiModuleEvent>.sendBeacons(ssaiClientSideBeaconRepository: SsaiBeaconRepository): Observable<SsaiModuleEvent> {
    return this
        .ofType<SsaiBeaconSentEvent>()
        .filter { it.shouldSendBeacon() }
        .flatMapSingle { sendBeacon(ssaiClientSideBeaconRepository, it) }
}

/**
 * This is the flag set in toBeaconEvents, which is false when server-side beaconing is on for the
 * stream type.
 */
private fun SsaiBeaconSentEvent.shouldSendBeacon() = this.dispatch

private fun sendBeacon(
    ssaiClientSideBeaconRepository: SsaiBeaconRepository,
    beaconSentEvent: SsaiBeaconSentEvent
): Single<SsaiModuleEvent> = ssaiClientSideBeaconRepository
    .sendBeacon(beaconSentEvent.beacon)
    .map { beaconResult ->
        beaconSentEvent.toBeaconResultEvent(beaconResult)
    }

/**
 * A succeeded HttpResponse gives an acknowledged event carrying the originating ad or ad-break
 * event. A response with succeeded false, whatever its responseCode, gives BeaconRejected, and a
 * ClientError gives BeaconFailedToDispatch.
 */
private fun SsaiBeaconSentEvent.toBeaconResultEvent(
    beaconResult: SsaiBeaconRepository.BeaconResult
): SsaiModuleEvent = when (beaconResult) {
    is SsaiBeaconRepository.BeaconResult.HttpResponse -> if (beaconResult.isSucceeded()) {
        when (val beaconSentEvent = this) {
            is SsaiBeaconSentEvent.LinearAdBeaconSent -> SsaiBeaconResultEvent.LinearAdBeaconAcknowledged(
                adEvent = beaconSentEvent.adEvent,
                beacon = beaconSentEvent.beacon,
                beaconResult = beaconResult
            )
            is SsaiBeaconSentEvent.LinearAdBreakBeaconSent -> SsaiBeaconResultEvent.LinearAdBreakBeaconAcknowledged(
                adBreakEvent = beaconSentEvent.adBreakEvent,
                beacon = beaconSentEvent.beacon,
                beaconResult = beaconResult
            )
        }
    } else {
        SsaiBeaconResultEvent.BeaconRejected(
            beacon = this.beacon,
            beaconResult = beaconResult
        )
    }
    is SsaiBeaconRepository.BeaconResult.ClientError -> BeaconFailedToDispatch(
        beacon = this.beacon,
        beaconResult = beaconResult
    )
}

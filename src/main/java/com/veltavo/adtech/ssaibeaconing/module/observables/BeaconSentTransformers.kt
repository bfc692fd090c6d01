package com.veltavo.adtech.ssaibeaconing.module.observables

import com.veltavo.adtech.ssaibeaconing.module.SsaiBeaconFailedToDispatchEvent
import com.veltavo.adtech.ssaibeaconing.module.SsaiBeaconRepository
import com.veltavo.adtech.ssaibeaconing.module.SsaiBeaconResultEvent
import com.veltavo.adtech.ssaibeaconing.module.SsaiBeaconSent
import com.veltavo.adtech.ssaibeaconing.module.SsaiClientSideBeaconModuleOutputEvent
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.ofType

/**
 * Sends only the sent events marked for dispatch and maps each response to a result event;
 * flatMapSingle runs requests concurrently, so results may come back out of order.
 */
fun Observable<SsaiClientSideBeaconModuleOutputEvent>.sendBeacons(ssaiClientSideBeaconRepository: SsaiBeaconRepository): Observable<SsaiClientSideBeaconModuleOutputEvent> {
    return this
        .ofType<SsaiBeaconSent>()
        .filter { it.shouldSendBeacon() }
        .flatMapSingle { sendBeacon(ssaiClientSideBeaconRepository, it) }
}

private fun SsaiBeaconSent.shouldSendBeacon() = this.dispatch

/**
 * A repository Single that errors stops the whole stream; failures are expected to come back as
 * ClientError instead.
 */
private fun sendBeacon(
    ssaiClientSideBeaconRepository: SsaiBeaconRepository,
    beaconSentEvent: SsaiBeaconSent
): Single<SsaiClientSideBeaconModuleOutputEvent> = ssaiClientSideBeaconRepository
    .sendBeacon(beaconSentEvent.beacon)
    .map { beaconResult ->
        beaconSentEvent.toBeaconResultEvent(beaconResult)
    }

/**
 * Successful responses become acknowledged events of the matching kind, unsuccessful responses
 * become a rejection, and client errors become a failed-to-dispatch event.
 */
private fun SsaiBeaconSent.toBeaconResultEvent(
    beaconResult: SsaiBeaconRepository.BeaconResult
): SsaiClientSideBeaconModuleOutputEvent = when (beaconResult) {
    is SsaiBeaconRepository.BeaconResult.HttpResponse -> if (beaconResult.isSucceeded()) {
        // Bound to a local name so the smart cast picks the ad or ad-break variant.
        when (val beaconSentEvent = this) {
            is SsaiBeaconSent.SsaiLinearAdBeaconSentEvent -> SsaiBeaconResultEvent.SsaiLinearAdBeaconAcknowledgedEvent(
                adEvent = beaconSentEvent.adEvent,
                beacon = beaconSentEvent.beacon,
                beaconResult = beaconResult
            )
            is SsaiBeaconSent.SsaiLinearAdBreakBeaconSentEvent -> SsaiBeaconResultEvent.SsaiLinearAdBreakBeaconAcknowledgedEvent(
                adBreakEvent = beaconSentEvent.adBreakEvent,
                beacon = beaconSentEvent.beacon,
                beaconResult = beaconResult
            )
        }
    } else {
        SsaiBeaconResultEvent.SsaiBeaconRejectedEvent(
            beacon = this.beacon,
            beaconResult = beaconResult
        )
    }
    is SsaiBeaconRepository.BeaconResult.ClientError -> SsaiBeaconFailedToDispatchEvent(
        beacon = this.beacon,
        beaconResult = beaconResult
    )
}

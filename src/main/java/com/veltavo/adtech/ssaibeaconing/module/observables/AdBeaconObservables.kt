/*
 * Expands ad and ad-break events into one beacon event per tracking URL, tagging each with whether
 * the client should dispatch it. toBeaconEvents splits a shared event stream by type and merges
 * the two expansions. Each AdEvent or AdBreakEvent type picks the URL list and beacon kind, and
 * the resulting list is emitted in order.
 */
package com.veltavo.adtech.ssaibeaconing.module.observables

import com.veltavo.adtech.common.UrlSource
import com.veltavo.adtech.core.modules.events.AdBreakEvent
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.ssaibeaconing.domain.SsaiTrackingBeacon
import com.veltavo.adtech.ssaibeaconing.domain.SsaiUrlBeacon
import com.veltavo.adtech.ssaibeaconing.module.SsaiBeaconSentEvent
import com.veltavo.adtech.ssaibeaconing.module.SsaiModuleEvent
import io.reactivex.Observable
import io.reactivex.rxkotlin.ofType
import io.reactivex.rxkotlin.toObservable

fun Observable<BaseEvent>.toBeaconEvents(dispatchBeacons: Boolean): Observable<SsaiModuleEvent> {
    // Shared so the two ofType branches below use one upstream subscription instead of two.
    val eventStream: Observable<BaseEvent> = this.share()

    return Observable.merge(
        eventStream.ofType<AdBreakEvent>().flatMap { it.toAdBreakBeaconItems(dispatchBeacons) },
        eventStream.ofType<AdEvent>().flatMap { it.toAdBeaconItems(dispatchBeacons) }
    )
}

/**
 * For example, an AdStartedEvent whose ad has two impression URLs emits two LinearAdBeaconSent
 * events, each with an Impression beacon.
 */
private fun AdEvent.toAdBeaconItems(dispatchBeacons: Boolean): Observable<SsaiBeaconSentEvent.LinearAdBeaconSent> {
    val beacons: List<SsaiUrlBeacon> = when (this) {
        is AdEvent.AdStartedEvent -> this.ad.events.impressions.map { UrlSource(it) }
            .map { SsaiUrlBeacon.Impression(it) }
        is AdEvent.AdFirstQuartileEvent -> this.ad.events.firstQuartiles.map { UrlSource(it) }
            .map { SsaiUrlBeacon.FirstQuartile(it) }
        is AdEvent.AdMidpointEvent -> this.ad.events.midpoints.map { UrlSource(it) }
            .map { SsaiUrlBeacon.Midpoint(it) }
        is AdEvent.AdThirdQuartileEvent -> this.ad.events.thirdQuartiles.map { UrlSource(it) }
            .map { SsaiUrlBeacon.ThirdQuartile(it) }
        is AdEvent.AdEndedEvent -> this.ad.events.completes.map { UrlSource(it) }
            .map { SsaiUrlBeacon.Complete(it) }
        is AdEvent.AdClickEvent -> {
            // Gives zero or one click-through beacon, depending on whether the ad has a
            // click-through URL.
            val adClickThroughBeacons = listOfNotNull(
                ad.clickThroughUrl
                    ?.let { UrlSource(it) }
                    ?.let { SsaiUrlBeacon.ClickThrough(it) }
            )

            // A null clickTrackings list counts as empty, so a click on an ad without tracking
            // URLs still yields the click-through beacon, if there is one.
            val clickTrackingBeacons = ad.events.clickTrackings
                ?.map { UrlSource(it) }
                ?.map { SsaiUrlBeacon.ClickTracking(it) }
                ?: emptyList()

            // The click-through beacon comes first in the emitted order.
            adClickThroughBeacons + clickTrackingBeacons
        }
        is AdEvent.AdInteractiveErrorEvent -> emptyList()
    }

    // An empty list, as for AdInteractiveErrorEvent, completes without emitting.
    return beacons
        .toObservable()
        .map { beacon -> toAdBeaconEvent(dispatchBeacons, beacon) }
}

private fun AdEvent.toAdBeaconEvent(
    dispatchBeacons: Boolean,
    beacon: SsaiUrlBeacon
) = SsaiBeaconSentEvent.LinearAdBeaconSent(this, beacon, dispatchBeacons)

/**
 * Only pod start and pod end carry beacons; every other AdBreakEvent type yields an empty list and
 * emits nothing.
 */
private fun AdBreakEvent.toAdBreakBeaconItems(
    dispatchBeacons: Boolean
): Observable<SsaiBeaconSentEvent.LinearAdBreakBeaconSent> {
    val beacons: List<SsaiTrackingBeacon> = (
        when (this) {
            is AdBreakEvent.AdPodStartedEvent -> this.adBreak.events.impressions
                .map { UrlSource(it) }
                .map { SsaiTrackingBeacon.Impression(it) }
            is AdBreakEvent.AdPodEndedEvent -> this.adBreak.events.complete.map { UrlSource(it) }
                .map { SsaiTrackingBeacon.Complete(it) }
            else -> emptyList()
        }
        )

    return beacons
        .toObservable()
        .map { beacon -> toAdBreakBeaconEvent(dispatchBeacons, beacon) }
}

private fun AdBreakEvent.toAdBreakBeaconEvent(
    dispatchBeacons: Boolean,
    beacon: SsaiTrackingBeacon
) = SsaiBeaconSentEvent.LinearAdBreakBeaconSent(this, beacon, dispatchBeacons)

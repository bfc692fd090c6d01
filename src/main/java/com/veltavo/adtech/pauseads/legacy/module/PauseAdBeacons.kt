/*
 * Turns pause-ad shown and hidden events into beacon requests. Each shown event yields one
 * Impression beacon per impression URL of its ad, and each hidden event yields one Complete beacon
 * per completion URL. Every beacon is wrapped in a BeaconSent state that keeps the source event,
 * and beaconEvents merges both paths into one stream.
 */
package com.veltavo.adtech.pauseads.legacy.module

import com.veltavo.adtech.common.UrlSource
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.PauseAdEvent
import com.veltavo.adtech.pauseads.domain.PauseAdBeacon
import com.veltavo.adtech.pauseads.legacy.module.PauseAdsModule.PauseAdState
import io.reactivex.Observable
import io.reactivex.rxkotlin.toObservable

internal fun Observable<BaseEvent>.beaconEvents(): Observable<PauseAdState.BeaconSent> {
    // share lets the shown and hidden filters use one upstream subscription instead of subscribing
    // to the source twice.
    val shared = this.share()
    return Observable.merge(shared.shown(), shared.hidden())
}

internal fun Observable<BaseEvent>.hidden(): Observable<PauseAdState.BeaconSent> {
    return this.ofType(PauseAdEvent.PauseAdHidden::class.java)
        .flatMap { pauseAdHiddenEvent -> hiddenBeaconsFor(pauseAdHiddenEvent) }
}

private fun hiddenBeaconsFor(
    pauseAdHiddenEvent: PauseAdEvent.PauseAdHidden
): Observable<PauseAdState.BeaconSent> {
    // Mirrors the shown path, using completion URLs and Complete beacons instead of impressions.
    return pauseAdHiddenEvent.ad.events.completes
        .map { beaconUrl ->
            PauseAdState.BeaconSent(
                pauseAdHiddenEvent,
                PauseAdBeacon.Complete(UrlSource(beaconUrl))
            )
        }
        .toObservable()
}

internal fun Observable<BaseEvent>.shown(): Observable<PauseAdState.BeaconSent> {
    return this.ofType(PauseAdEvent.PauseAdShown::class.java)
        .flatMap { pauseAdShownEvent -> shownBeaconsFor(pauseAdShownEvent) }
}

private fun shownBeaconsFor(
    pauseAdShownEvent: PauseAdEvent.PauseAdShown
): Observable<PauseAdState.BeaconSent> {
    // Example: an ad with two impression URLs gives two BeaconSent items in list order, and an
    // empty list gives none.
    return pauseAdShownEvent.ad.events.impressions
        .map { beaconUrl ->
            PauseAdState.BeaconSent(
                pauseAdShownEvent,
                PauseAdBeacon.Impression(UrlSource(beaconUrl))
            )
        }
        .toObservable()
}

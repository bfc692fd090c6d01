/*
 * Maps PauseAdError events to failure states for one given pause ad, picking the state by the type
 * of the event's exception; the error event itself travels inside the state.
 */
package com.veltavo.adtech.pauseads.legacy.module

import com.veltavo.adtech.common.models.PauseAdException
import com.veltavo.adtech.core.models.ads.PauseAd
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.PauseAdEvent
import com.veltavo.adtech.pauseads.legacy.module.PauseAdsModule.PauseAdState
import io.reactivex.Observable

/**
 * Every resulting state carries the pauseAd passed in here, not an ad read from the event.
 */
internal fun Observable<BaseEvent>.errorEvents(pauseAd: PauseAd): Observable<PauseAdState> {
    return this.ofType(PauseAdEvent.PauseAdError::class.java)
        .map { pauseAdError -> pauseAdError.toErrorEvent(pauseAd) }
}

private fun PauseAdEvent.PauseAdError.toErrorEvent(
    pauseAd: PauseAd,
): PauseAdState {
    // Exception types are checked in order, and anything unmatched falls to ErrorGeneral; for
    // example, a PauseAdLoadTimeError becomes ErrorUnableToDisplay.
    return when (exception) {
        is PauseAdException.PauseAdLoadError ->
            PauseAdState.ErrorUnableToFetch(pauseAd, this)
        is PauseAdException.PauseAdDataError ->
            PauseAdState.ErrorUnableToFindSupported(pauseAd, this)
        is PauseAdException.PauseAdLoadTimeError ->
            PauseAdState.ErrorUnableToDisplay(pauseAd, this)
        else -> PauseAdState.ErrorGeneral(pauseAd, this)
    }
}

package com.veltavo.adtech.integrations.player.usecases

import com.veltavo.videoplayer.common.ads.event.AdLoadEvent
import io.reactivex.Observable

/**
 * Reports the pause-ad overlay as shown or hidden, and a failed pause-ad load as a hidden overlay
 * with its error.
 */
internal class PauseAdUseCaseImpl : PerStreamLifecycleReactor.PauseAdUseCase {
    override fun pauseAdStatus(
        isPauseAdVisibleEvents: Observable<Boolean>,
        pauseAdFailureEvents: Observable<AdLoadEvent.AdLoadError>
    ): Observable<PerStreamLifecycleReactor.LunaPlayerPluginEvents.PauseAdStatus> =
        Observable.merge(
            isPauseAdVisibleEvents.map { PerStreamLifecycleReactor.LunaPlayerPluginEvents.PauseAdStatus(it, null) },
            pauseAdFailureEvents.map { PerStreamLifecycleReactor.LunaPlayerPluginEvents.PauseAdStatus(false, it) }
        )
}

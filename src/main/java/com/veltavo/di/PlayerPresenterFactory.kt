package com.veltavo.di

import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.presenter.PlayerEventsObservable
import com.veltavo.presenter.PlayerPresenter
import com.veltavo.presenter.PlayerPresenter2
import com.veltavo.utils.ResourcesWrapper
import com.veltavo.utils.hdmi.mode.HdmiModeSwitcher
import discovery.koin.core.parameter.a
import discovery.koin.core.scope.Scope

/**
 * Declared as PlayerPresenter but returns PlayerPresenter2, so callers only see the interface.
 */
object PlayerPresenterFactory : (Scope, a) -> PlayerPresenter {
    /**
     * All five dependencies come from the scope with no qualifier; the parameters holder is never
     * read.
     */
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: a) =
        PlayerPresenter2(
            instanceKoinScope.g(ExoPlayerController::class, null, null),
            instanceKoinScope.g(PlayerEventsObservable::class, null, null),
            instanceKoinScope.g(CastPositionMapper::class, null, null),
            instanceKoinScope.g(ResourcesWrapper::class, null, null),
            instanceKoinScope.g(HdmiModeSwitcher::class, null, null)
        )
}

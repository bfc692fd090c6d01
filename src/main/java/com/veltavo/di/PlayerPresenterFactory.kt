/*
 * Provides the PlayerPresenter type by building PlayerPresenter2 from five collaborators resolved
 * in the scope: the ExoPlayerController, a PlayerEventsObservable such as
 * ScopedPresenterComponentsFactory builds, a CastPositionMapper, a ResourcesWrapper and the
 * HdmiModeSwitcher that HdmiModeFactory creates. Nothing comes from the caller's parameters, so
 * each dependency must be resolvable at creation time.
 */
package com.veltavo.di

import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.presenter.PlayerEventsObservable
import com.veltavo.presenter.PlayerPresenter
import com.veltavo.presenter.PlayerPresenter2
import com.veltavo.utils.ResourcesWrapper
import com.veltavo.utils.hdmi.mode.HdmiModeSwitcher
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope

object PlayerPresenterFactory : (Scope, ParametersHolder) -> PlayerPresenter {
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: ParametersHolder) =
        PlayerPresenter2(
            instanceKoinScope.get(ExoPlayerController::class, null, null),
            instanceKoinScope.get(PlayerEventsObservable::class, null, null),
            instanceKoinScope.get(CastPositionMapper::class, null, null),
            instanceKoinScope.get(ResourcesWrapper::class, null, null),
            instanceKoinScope.get(HdmiModeSwitcher::class, null, null)
        )
}

/*
 * Creates a PlayerEventsObservable from the ExoPlayerController and CastControls resolved in the
 * requesting scope, ignoring parameters; PlayerPresenterFactory in turn looks up a
 * PlayerEventsObservable from its scope.
 */
package com.veltavo.di

import com.veltavo.cast.CastControls
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.presenter.PlayerEventsObservable
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope

object ScopedPresenterComponentsFactory : (Scope, ParametersHolder) -> PlayerEventsObservable {
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: ParametersHolder) =
        PlayerEventsObservable(
            instanceKoinScope.get(ExoPlayerController::class, null, null),
            instanceKoinScope.get(CastControls::class, null, null)
        )
}

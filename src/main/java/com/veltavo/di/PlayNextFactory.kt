/*
 * Creates a PlayNextController around the CastInteractor resolved from the scope, ignoring
 * parameters; SkipSectionFactory resolves the same type the same way.
 */
package com.veltavo.di

import com.veltavo.cast.playnext.PlayNextController
import com.veltavo.player.cast.interactor.CastInteractor
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope

object PlayNextFactory : (Scope, ParametersHolder) -> PlayNextController {
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: ParametersHolder) =
        PlayNextController(instanceKoinScope.get(CastInteractor::class, null, null))
}

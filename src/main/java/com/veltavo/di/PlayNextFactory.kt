package com.veltavo.di

import com.veltavo.cast.playnext.PlayNextController
import com.veltavo.player.cast.interactor.CastInteractor
import discovery.koin.core.parameter.a
import discovery.koin.core.scope.Scope

/**
 * Wraps the scope's cast interactor; the parameters holder is never read.
 */
object PlayNextFactory : (Scope, a) -> PlayNextController {
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: a) =
        PlayNextController(instanceKoinScope.g(CastInteractor::class, null, null))
}

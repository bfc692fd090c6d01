/*
 * Creates a CastSkipIntroRecapHandler around the CastInteractor of the scope, ignoring the
 * caller's parameters; PlayNextFactory resolves the same CastInteractor type.
 */
package com.veltavo.di

import com.veltavo.cast.skipsection.CastSkipIntroRecapHandler
import com.veltavo.player.cast.interactor.CastInteractor
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope

object SkipSectionFactory : (Scope, ParametersHolder) -> CastSkipIntroRecapHandler {

    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: ParametersHolder) =
        CastSkipIntroRecapHandler(instanceKoinScope.get(CastInteractor::class, null, null))
}

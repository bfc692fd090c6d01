/*
 * Creates a new OverlayStateManager on each call, using neither the scope nor the parameters.
 */
package com.veltavo.di

import com.veltavo.overlay.extraoverlay.OverlayStateManager
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope

object ExtraOverlayFactory : (Scope, ParametersHolder) -> OverlayStateManager {
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: ParametersHolder) =
        OverlayStateManager()
}

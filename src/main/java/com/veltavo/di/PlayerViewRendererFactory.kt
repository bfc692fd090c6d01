/*
 * Builds a FullscreenStateSaver from the application context of the scope, ignoring parameters;
 * FullScreenHandlerFactory resolves this type from the scope for each FullScreenHandler.
 */
package com.veltavo.di

import com.veltavo.playerview.FullscreenStateSaver
import discovery.koin.android.ext.koin.androidContext
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope

object PlayerViewRendererFactory : (Scope, ParametersHolder) -> FullscreenStateSaver {
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: ParametersHolder): FullscreenStateSaver {
        return FullscreenStateSaver(instanceKoinScope.androidContext())
    }
}

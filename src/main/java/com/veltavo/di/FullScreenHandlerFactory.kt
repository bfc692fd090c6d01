/*
 * Builds a FullScreenHandler for the DiscoveryMediaPlayerView passed as parameter 0, paired with a
 * FullscreenStateSaver resolved from the scope; PlayerViewRendererFactory builds such a saver from
 * the application context.
 */
package com.veltavo.di

import com.veltavo.playerview.DiscoveryMediaPlayerView
import com.veltavo.playerview.FullScreenHandler
import com.veltavo.playerview.FullscreenStateSaver
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope

internal object FullScreenHandlerFactory : (Scope, ParametersHolder) -> FullScreenHandler {
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: ParametersHolder) =
        FullScreenHandler(
            instanceParametersHolder.elementAt(0, DiscoveryMediaPlayerView::class),
            instanceKoinScope.get(FullscreenStateSaver::class, null, null)
        )
}

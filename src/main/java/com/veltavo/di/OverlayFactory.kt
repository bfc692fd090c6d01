/*
 * Creates a PlayerOverlayController from a DiscoveryVideoPlayer and an OverlayStateManager, both
 * looked up in the requesting scope rather than passed in, so each must be resolvable from that
 * scope.
 */
package com.veltavo.di

import com.veltavo.overlay.PlayerOverlayController
import com.veltavo.overlay.extraoverlay.OverlayStateManager
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope

object OverlayFactory : (Scope, ParametersHolder) -> PlayerOverlayController {
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: ParametersHolder) =
        PlayerOverlayController(
            instanceKoinScope.get(DiscoveryVideoPlayer::class, null, null),
            instanceKoinScope.get(OverlayStateManager::class, null, null)
        )
}

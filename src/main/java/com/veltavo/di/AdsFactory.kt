/*
 * Builds an AdPlaybackController from three caller parameters, which must be Context,
 * AdPluginPresenter and DiscoveryVideoPlayer at positions 0 to 2, plus the OverlayStateManager of
 * the requesting scope and an EventPublisher.
 */
package com.veltavo.di

import android.content.Context
import com.veltavo.ads.AdPlaybackController
import com.veltavo.overlay.OverlayEvent
import com.veltavo.overlay.extraoverlay.OverlayStateManager
import com.veltavo.presenter.AdPluginPresenter
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.EventPublisher
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.qualifier.TypeQualifier
import discovery.koin.core.scope.Scope

internal object AdsFactory : (Scope, ParametersHolder) -> AdPlaybackController {
    /**
     * getOrCreateScope reuses the playerSession scope if it already exists, so callers in the same
     * session are served the EventPublisher registered under the OverlayResetEvent qualifier in
     * that one scope.
     */
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: ParametersHolder) =
        AdPlaybackController(
            instanceParametersHolder.elementAt(0, Context::class),
            instanceParametersHolder.elementAt(1, AdPluginPresenter::class),
            instanceParametersHolder.elementAt(2, DiscoveryVideoPlayer::class),
            instanceKoinScope.get(OverlayStateManager::class, null, null),
            // the publisher lives in the shared player session scope
            instanceKoinScope.getKoin().getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION).get(
                EventPublisher::class,
                TypeQualifier(OverlayEvent.OverlayResetEvent::class),
                null
            )
        )
}

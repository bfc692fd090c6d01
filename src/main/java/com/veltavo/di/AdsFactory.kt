package com.veltavo.di

import android.content.Context
import com.veltavo.ads.AdPlaybackController
import com.veltavo.overlay.OverlayEvent
import com.veltavo.overlay.extraoverlay.OverlayStateManager
import com.veltavo.presenter.AdPluginPresenter
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.EventPublisher
import discovery.koin.core.parameter.a
import discovery.koin.core.qualifier.TypeQualifier
import discovery.koin.core.scope.Scope

object AdsFactory : (Scope, a) -> AdPlaybackController {
    /**
     * Context, ad presenter and video player must be passed by the caller at indices 0 to 2 in
     * that order.
     */
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: a) =
        AdPlaybackController(
            instanceParametersHolder.a(0, Context::class),
            instanceParametersHolder.a(1, AdPluginPresenter::class),
            instanceParametersHolder.a(2, DiscoveryVideoPlayer::class),
            instanceKoinScope.g(OverlayStateManager::class, null, null),
            // the publisher lives in the shared player session scope
            instanceKoinScope.j().h("playerSession", KoinScopeProvider.playerSessionQualifier()).g(
                EventPublisher::class,
                TypeQualifier(OverlayEvent.OverlayResetEvent::class),
                null
            )
        )
}

package com.veltavo.di

import android.content.Context
import com.veltavo.ads.AdPlaybackController
import com.veltavo.exoplayer.ExoPlayerLifecycleObserver
import com.veltavo.playlist.PlaylistManager
import com.veltavo.presenter.AdPluginPresenter
import com.veltavo.presenter.DiscoveryPlayerViewPresenter
import com.veltavo.presenter.PlayerBinder
import discovery.koin.core.parameter.a
import discovery.koin.core.scope.Scope

object DiscoveryPlayerViewPresenterFactory : (Scope, a) -> PlayerBinder {
    /**
     * Caller parameters 0 to 3 must be context, ad presenter, playlist manager and ad controller,
     * in that order.
     */
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: a) =
        DiscoveryPlayerViewPresenter(
            instanceParametersHolder.a(0, Context::class),
            instanceParametersHolder.a(1, AdPluginPresenter::class),
            instanceParametersHolder.a(2, PlaylistManager::class),
            instanceParametersHolder.a(3, AdPlaybackController::class),
            // the lifecycle observer lives in the shared player session scope
            instanceKoinScope.j().h("playerSession", KoinScopeProvider.playerSessionQualifier()).g(
                ExoPlayerLifecycleObserver::class,
                null,
                null
            )
        )
}

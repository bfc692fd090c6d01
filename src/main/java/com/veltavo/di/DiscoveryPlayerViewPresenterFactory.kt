/*
 * Builds the PlayerBinder as a DiscoveryPlayerViewPresenter from four caller parameters and an
 * ExoPlayerLifecycleObserver from the shared playerSession scope. The parameters must arrive in
 * the order Context, AdPluginPresenter, PlaylistManager, AdPlaybackController, since elementAt
 * reads each by position and type.
 */
package com.veltavo.di

import android.content.Context
import com.veltavo.ads.AdPlaybackController
import com.veltavo.exoplayer.ExoPlayerLifecycleObserver
import com.veltavo.playlist.PlaylistManager
import com.veltavo.presenter.AdPluginPresenter
import com.veltavo.presenter.DiscoveryPlayerViewPresenter
import com.veltavo.presenter.PlayerBinder
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope

internal object DiscoveryPlayerViewPresenterFactory : (Scope, ParametersHolder) -> PlayerBinder {
    /**
     * Because the observer is looked up in the session scope found or created by its id,
     * presenters built in the same session are served from that one scope rather than from each
     * requesting scope.
     */
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: ParametersHolder) =
        DiscoveryPlayerViewPresenter(
            instanceParametersHolder.elementAt(0, Context::class),
            instanceParametersHolder.elementAt(1, AdPluginPresenter::class),
            instanceParametersHolder.elementAt(2, PlaylistManager::class),
            instanceParametersHolder.elementAt(3, AdPlaybackController::class),
            // the lifecycle observer lives in the shared player session scope
            instanceKoinScope.getKoin().getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION).get(
                ExoPlayerLifecycleObserver::class,
                null,
                null
            )
        )
}

/*
 * Builds the CastControls for the scope, choosing the implementation by UI mode. In TV UI mode it
 * returns a NoOpCastSessionManager that gets only the scope's CastEventObserver. Otherwise it
 * returns a full CastSessionManager. Every collaborator comes from the passed Scope, and the
 * ParametersHolder is never read.
 */
package com.veltavo.di

import android.content.Context
import com.veltavo.cast.CastControls
import com.veltavo.cast.CastEventObserver
import com.veltavo.cast.CastSessionManager
import com.veltavo.cast.NoOpCastSessionManager
import com.veltavo.common.isTvUiMode
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.playlist.MediaItemLoader
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/**
 * On TV UI mode returns a [NoOpCastSessionManager], otherwise a [CastSessionManager].
 */
internal object CastSessionFactory : Function2<Scope, ParametersHolder, CastControls> {

    override fun invoke(p1: Scope, p2: ParametersHolder): CastControls {
        val context = p1.get<Context>()
        // The check runs each time this factory is invoked, so the branch follows whatever UI mode
        // the Context reports at that moment.
        return if (context.isTvUiMode) {
            NoOpCastSessionManager(castEventObserver = p1.get<CastEventObserver>())
        } else {
            // The MediaItemLoader and ExoPlayerController are resolved only on this branch, so the
            // TV path does not need them.
            CastSessionManager(
                castInteractor = p1.get<CastInteractor>(),
                castEventObserver = p1.get<CastEventObserver>(),
                playlistItemResolver = p1.get<MediaItemLoader>(),
                exoPlayerWrapper = p1.get<ExoPlayerController>(),
            )
        }
    }
}

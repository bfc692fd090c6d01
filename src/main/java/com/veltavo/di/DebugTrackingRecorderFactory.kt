/*
 * Produces the PlayerExceptionTracker type that DebugInformationTrackerProviderFactory asks for.
 * It is wired to the scope's PlayerEventListener, DebugInfoTracker and PlayerDebugViewManager.
 */
package com.veltavo.di

import com.veltavo.debugoverlay.DebugInfoTracker
import com.veltavo.debugoverlay.PlayerDebugViewManager
import com.veltavo.debugoverlay.tracking.PlayerExceptionTracker
import com.veltavo.exoplayer.PlayerEventListener
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/** [PlayerExceptionTracker] scoped instantiation. */
internal object DebugTrackingRecorderFactory : Function2<Scope, ParametersHolder, PlayerExceptionTracker> {

    /**
     * The PlayerEventListener is passed as exoPlayerEventHandler. The same listener type also
     * feeds SegmentUrlTracker and DiscoveryVideoPlayer in this package.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): PlayerExceptionTracker = PlayerExceptionTracker(
        exoPlayerEventHandler = p1.get<PlayerEventListener>(),
        extraDebugInfoHelper = p1.get<DebugInfoTracker>(),
        playerDebugViewManager = p1.get<PlayerDebugViewManager>()
    )
}

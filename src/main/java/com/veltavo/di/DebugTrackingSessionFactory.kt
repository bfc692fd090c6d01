/*
 * Produces the SegmentUrlTracker type consumed by DebugInformationTrackerProviderFactory. It
 * combines the scope's PlayerEventListener, the DebugInfoTracker and the PlayerEventsObservable.
 */
package com.veltavo.di

import com.veltavo.debugoverlay.DebugInfoTracker
import com.veltavo.debugoverlay.tracking.SegmentUrlTracker
import com.veltavo.exoplayer.PlayerEventListener
import com.veltavo.presenter.PlayerEventsObservable
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/** [SegmentUrlTracker] scoped instantiation. */
internal object DebugTrackingSessionFactory : Function2<Scope, ParametersHolder, SegmentUrlTracker> {

    /**
     * PlayerEventsObservable is handed over as playerEventsCoordinator. SkipSectionManagerFactory
     * and DebugUtilsFactory pull the same type from the scope.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): SegmentUrlTracker = SegmentUrlTracker(
        exoPlayerEventHandler = p1.get<PlayerEventListener>(),
        extraDebugInfoHelper = p1.get<DebugInfoTracker>(),
        playerEventsCoordinator = p1.get<PlayerEventsObservable>()
    )
}

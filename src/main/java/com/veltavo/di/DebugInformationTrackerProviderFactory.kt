/*
 * Assembles a DebugInformationTrackerProvider from three trackers the scope already holds: segment
 * URL, player exception and track debug. The ParametersHolder is unused, so the result depends
 * only on the scope's bindings.
 */
package com.veltavo.di

import com.veltavo.debugoverlay.tracking.DebugInformationTrackerProvider
import com.veltavo.debugoverlay.tracking.PlayerExceptionTracker
import com.veltavo.debugoverlay.tracking.SegmentUrlTracker
import com.veltavo.debugoverlay.tracking.TrackDebugTracker
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/** [DebugInformationTrackerProvider] scoped instantiation. */
internal object DebugInformationTrackerProviderFactory : Function2<Scope, ParametersHolder, DebugInformationTrackerProvider> {

    /**
     * The three requested types are the ones produced by DebugTrackingSessionFactory,
     * DebugTrackingRecorderFactory and TrackDebugReporterFactory.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): DebugInformationTrackerProvider =
        DebugInformationTrackerProvider(
            segmentUrlTracker       = p1.get<SegmentUrlTracker>(),
            playerExceptionTracker  = p1.get<PlayerExceptionTracker>(),
            trackDebugTracker       = p1.get<TrackDebugTracker>()
        )
}

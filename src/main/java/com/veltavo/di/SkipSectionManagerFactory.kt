/*
 * Builds a SkipSectionManager from the scope's PlayerEventsObservable, CastPositionMapper and
 * TrackingHelper. SkipSectionManager is also one of the types VideoPlayerFactory requests for
 * DiscoveryVideoPlayer.
 */
package com.veltavo.di

import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.exoplayer.SkipSectionManager
import com.veltavo.presenter.PlayerEventsObservable
import com.veltavo.utils.TrackingHelper
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/** [SkipSectionManager] scoped instantiation. */
internal object SkipSectionManagerFactory : Function2<Scope, ParametersHolder, SkipSectionManager> {

    /**
     * The TrackingHelper comes from the scope, so a TrackingHelper binding must exist before this
     * manager can be resolved.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): SkipSectionManager = SkipSectionManager(
        playerEventsObservable  = p1.get<PlayerEventsObservable>(),
        castPositionMapper      = p1.get<CastPositionMapper>(),
        trackingHelper          = p1.get<TrackingHelper>()
    )
}

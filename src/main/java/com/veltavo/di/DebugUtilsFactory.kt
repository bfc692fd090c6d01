/*
 * Builds a TrackingHelper from the scope's PlayerEventsObservable and DebugInfoTracker. The object
 * is private, so only code in this same source file can refer to it.
 */
package com.veltavo.di

import com.veltavo.debugoverlay.DebugInfoTracker
import com.veltavo.presenter.PlayerEventsObservable
import com.veltavo.utils.TrackingHelper
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/** [TrackingHelper] scoped instantiation. */
private object DebugUtilsFactory : Function2<Scope, ParametersHolder, TrackingHelper> {

    /**
     * Both arguments come from the scope, and the ParametersHolder is ignored.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): TrackingHelper = TrackingHelper(
        eventsObservable    = p1.get<PlayerEventsObservable>(),
        debugInfoTracker    = p1.get<DebugInfoTracker>()
    )
}

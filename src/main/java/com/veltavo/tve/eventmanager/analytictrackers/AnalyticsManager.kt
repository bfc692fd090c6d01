package com.veltavo.tve.eventmanager.analytictrackers

import com.veltavo.luna.analytics.AnalyticsPlugin

/**
 * Holds the app's Luna analytics plugins, which the Luna SDK feature initializer hands to Luna's
 * analytics.
 */
class AnalyticsManager(
    private val navigationEventTracker: NavigationEventTracker,
    private val routeAnalyticsTracker: AnalyticsPlugin,
    private val collectionEventTracker: CollectionEventTracker,
    private val routeEventTracker: RouteEventTracker,
    private val pipStateTracker: PipStateTracker,
) {

    fun trackers(): List<AnalyticsPlugin> = listOf(
        navigationEventTracker,
        routeAnalyticsTracker,
        collectionEventTracker,
        routeEventTracker,
        pipStateTracker,
    )
}

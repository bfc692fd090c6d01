package com.veltavo.tve.deeplink

import android.content.Intent

/**
 * Manages deeplinks by parsing incoming intents
 *
 * @property deepLinkParsers parsers tried in order; the first resolved route is used
 */
class DeepLinkManager(private val deepLinkParsers: List<DeeplinkMatcher>) : DeepLinkRouter {

    /**
     * With no route and an expired token the status is UNDEFINED rather than NO_ROUTE.
     */
    override fun getStatus(expiredToken: Boolean) = when {
        route == null && !expiredToken -> DeepLinkStatus.NO_ROUTE
        route != null -> DeepLinkStatus.ROUTE
        else -> DeepLinkStatus.UNDEFINED
    }

    private var pendingRoute: RouteTarget? = null

    val route: RouteTarget?
        get() = pendingRoute

    fun parseRoute(intent: Intent?): RouteTarget? {
        return intent?.data?.let { uri ->
            val resolvedRoutes = deepLinkParsers.mapNotNull { it.resolve(uri) }
            resolvedRoutes.firstOrNull()
        }
    }

    /**
     * Stores the route parsed from the given intent as pending route
     *
     * @param intent the incoming intent, may be null
     */
    fun onNewIntent(intent: Intent?) {
        // Replaces any earlier pending route, so an intent with no data or no match clears it.
        pendingRoute = parseRoute(intent)
    }

    /**
     *  Clears the pending route
     */
    fun clearRoute() {
        pendingRoute = null
    }
}

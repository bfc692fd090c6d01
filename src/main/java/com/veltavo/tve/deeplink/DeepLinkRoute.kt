package com.veltavo.tve.deeplink

/**
 *  Holder for a route that can be used to navigate to a specific page within the app.
 */
data class DeepLinkRoute(
    override val url: String,
    override val name: String,
    override val canRoute: Boolean
) : RouteTarget

/*
 * Matches only https links whose path is exactly /show, giving a non-routable target.
 */
package com.veltavo.tve.deeplink

import android.net.Uri

class HttpsShowDeeplinkMatcher : DeeplinkMatcher {

    override fun resolve(uri: Uri): RouteTarget? {
        val path = uri.path ?: ""
        return DeeplinkRoutes.httpsRoute("show", path, uri)
    }
}

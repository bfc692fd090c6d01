/*
 * Matches only https links whose path is exactly /settings, giving a non-routable target.
 */
package com.veltavo.tve.deeplink

import android.net.Uri

class HttpsSettingsDeeplinkMatcher : DeeplinkMatcher {

    override fun resolve(uri: Uri): RouteTarget? {
        val path = uri.path ?: ""
        return DeeplinkRoutes.httpsRoute("settings", path, uri)
    }
}

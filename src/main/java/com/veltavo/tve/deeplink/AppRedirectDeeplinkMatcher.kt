/*
 * Matches a custom-scheme Uri containing ://app-redirect that has no path, via DeeplinkRoutes.
 */
package com.veltavo.tve.deeplink

import android.net.Uri

class AppRedirectDeeplinkMatcher : DeeplinkMatcher {

    override fun resolve(uri: Uri): RouteTarget? {
        val path = uri.path ?: ""
        return DeeplinkRoutes.customSchemeRoute("app-redirect", path, uri)
    }
}

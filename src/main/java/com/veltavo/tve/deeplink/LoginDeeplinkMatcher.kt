/*
 * Matches a custom-scheme Uri containing ://login that has no path.
 */
package com.veltavo.tve.deeplink

import android.net.Uri

class LoginDeeplinkMatcher : DeeplinkMatcher {

    override fun resolve(uri: Uri): RouteTarget? {
        val path = uri.path ?: ""
        return DeeplinkRoutes.customSchemeRoute("login", path, uri)
    }
}

/*
 * Matches a custom-scheme Uri containing ://home that has no path.
 */
package com.veltavo.tve.deeplink

import android.net.Uri

class HomeDeeplinkMatcher : DeeplinkMatcher {

    override fun resolve(uri: Uri): RouteTarget? {
        val path = uri.path ?: ""
        return DeeplinkRoutes.customSchemeRoute("home", path, uri)
    }
}

/*
 * Matches a custom-scheme Uri containing ://search that has no path.
 */
package com.veltavo.tve.deeplink

import android.net.Uri

class SearchDeeplinkMatcher : DeeplinkMatcher {

    override fun resolve(uri: Uri): RouteTarget? {
        val path = uri.path ?: ""
        return DeeplinkRoutes.customSchemeRoute("search", path, uri)
    }
}

/*
 * Matches a custom-scheme Uri containing ://review that has no path.
 */
package com.veltavo.tve.deeplink

import android.net.Uri

class ReviewDeeplinkMatcher : DeeplinkMatcher {

    override fun resolve(uri: Uri): RouteTarget? {
        val path = uri.path ?: ""
        return DeeplinkRoutes.customSchemeRoute("review", path, uri)
    }
}

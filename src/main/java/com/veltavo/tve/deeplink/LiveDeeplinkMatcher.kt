/*
 * Matches a custom-scheme Uri containing ://live that has no path.
 */
package com.veltavo.tve.deeplink

import android.net.Uri

class LiveDeeplinkMatcher : DeeplinkMatcher {

    override fun resolve(uri: Uri): RouteTarget? {
        var path = uri.path ?: ""
        return DeeplinkRoutes.customSchemeRoute("live", path, uri)
    }
}

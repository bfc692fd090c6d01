/*
 * Matches a custom-scheme Uri containing ://show that has no path.
 */
package com.veltavo.tve.deeplink

import android.net.Uri

class ShowDeeplinkMatcher : DeeplinkMatcher {

    override fun resolve(uri: Uri): RouteTarget? {
        val path = uri.path ?: ""
        return DeeplinkRoutes.customSchemeRoute("show", path, uri)
    }
}

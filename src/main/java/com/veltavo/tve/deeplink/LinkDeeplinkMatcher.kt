/*
 * Matches a custom-scheme Uri containing ://link that has no path.
 */
package com.veltavo.tve.deeplink

import android.net.Uri

class LinkDeeplinkMatcher : DeeplinkMatcher {

    override fun resolve(uri: Uri): RouteTarget? {
        val path = uri.path ?: ""
        return DeeplinkRoutes.customSchemeRoute("link", path, uri)
    }
}

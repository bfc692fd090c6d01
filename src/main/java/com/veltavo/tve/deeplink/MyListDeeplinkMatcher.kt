/*
 * Matches a custom-scheme Uri containing ://my-list that has no path.
 */
package com.veltavo.tve.deeplink

import android.net.Uri

class MyListDeeplinkMatcher : DeeplinkMatcher {

    override fun resolve(uri: Uri): RouteTarget? {
        val path = uri.path ?: ""
        return DeeplinkRoutes.customSchemeRoute("my-list", path, uri)
    }
}

/*
 * Accepts any https Uri with a non-empty path as a routable target, not only season links. It
 * strips any trailing season part first.
 */
package com.veltavo.tve.deeplink

import android.net.Uri

class HttpsSeasonDeeplinkMatcher : DeeplinkMatcher {

    override fun resolve(uri: Uri): RouteTarget? {
        var path = uri.path ?: ""
        if (uri.scheme == "https" && path.isNotEmpty()) {
            if (path.contains("season")) {
                // For /show/abc/season/2 this stores 2 in currentPath and routes to /show/abc,
                // using the path as both url and name.
                DeeplinkState.currentPath = path.substringAfterLast("/")
                path = path.substringBeforeLast("/season")
            }

            return DeepLinkRoute(
                url = path,
                name = path,
                canRoute = true
            )
        }
        return null
    }
}

/*
 * Holds the shared matching rules that the page matchers delegate to. Each rule turns a Uri into a
 * non-routable DeepLinkRoute for one page, or returns null.
 */
package com.veltavo.tve.deeplink

import android.net.Uri

internal object DeeplinkRoutes {

    fun httpsRoute(
        page: String,
        path: String,
        uri: Uri
    ): RouteTarget? {
        return matchHttpsRoute(page, path, uri)
    }

    fun customSchemeRoute(
        page: String,
        path: String,
        uri: Uri
    ): RouteTarget? {
        return matchCustomSchemeRoute(page, path, uri)
    }

    private fun matchHttpsRoute(
        page: String,
        path: String,
        uri: Uri
    ): RouteTarget? {
        return if (uri.scheme == "https" && "/$page" == path) {
            DeepLinkRoute(
                url = "/$page",
                name = page,
                canRoute = false
            )
        } else {
            null
        }
    }

    private fun matchCustomSchemeRoute(
        page: String,
        path: String,
        uri: Uri
    ): RouteTarget? {
        return if (path.isEmpty() && uri.toString().contains("://$page")) {
            DeepLinkRoute(
                url = "/$page",
                name = page,
                canRoute = false
            )
        } else {
            null
        }
    }
}

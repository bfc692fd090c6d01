/*
 * Resolves a URI by passing its path, or "" if null, to httpsRoute under "link".
 */
package com.veltavo.tve.deeplink

import android.net.Uri

class LinkDeepLinkParser : DeeplinkMatcher {
    override fun resolve(uri: Uri): RouteTarget? {
        val path = uri.path ?: ""
        return DeeplinkRoutes.httpsRoute("link", path, uri)
    }
}

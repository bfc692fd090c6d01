/*
 * Resolves a URI by passing its path, or "" if null, to customSchemeRoute under "account".
 */
package com.veltavo.tve.deeplink

import android.net.Uri

class AccountDeepLinkParser : DeeplinkMatcher {
    override fun resolve(uri: Uri): RouteTarget? {
        val path = uri.path ?: ""
        return DeeplinkRoutes.customSchemeRoute("account", path, uri)
    }
}

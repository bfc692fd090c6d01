/*
 * Matches a custom-scheme Uri containing ://optin-push that has no path.
 */
package com.veltavo.tve.deeplink

import android.net.Uri

class OptInPushDeeplinkMatcher : DeeplinkMatcher {

    override fun resolve(uri: Uri): RouteTarget? {
        val path = uri.path ?: ""
        return DeeplinkRoutes.customSchemeRoute("optin-push", path, uri)
    }
}

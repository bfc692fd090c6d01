/*
 * Turns any Uri with a non-empty path, whatever its scheme, into a routable video target. It
 * records the raw link and any season segment in DeeplinkState.
 */
package com.veltavo.tve.deeplink

import android.net.Uri

class VideoDeeplinkMatcher : DeeplinkMatcher {

    override fun resolve(uri: Uri): RouteTarget? {
        var path = uri.path ?: ""
        return if (path.isNotEmpty()) {
            // Stored before trimming, and a null host is written as the text null.
            DeeplinkState.lastDeeplink = uri.host + uri.path

            if (path.contains("season")) {
                DeeplinkState.currentPath = path.substringAfterLast("/")
                path = path.substringBeforeLast("/season")
            }

            DeepLinkRoute(
                url = String.format("%s%s%s", "/", uri.host?.replace("live", "video"), path),
                name = String.format("%s%s", uri.host?.replace("live", "video"), path),
                canRoute = true
            )
        } else {
            null
        }
    }
}

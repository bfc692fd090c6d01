/*
 * Holds process-wide mutable deeplink state that matchers write to, plus checks on a
 * DeepLinkManager's current route.
 */
package com.veltavo.tve.deeplink

object DeeplinkState {

    var enabled: Boolean = false
    var consumed: Boolean = false

    var lastDeeplink: String = ""
    var currentPath: String = ""
    var fallbackPath: String = ""

    /**
     * Both checks return false when the manager has no route.
     */
    fun isReviewRoute(deepLinker: DeepLinkManager): Boolean {
        return deepLinker.route?.url == "/review"
    }

    fun isAppRedirect(deepLinker: DeepLinkManager): Boolean {
        return deepLinker.route?.url?.contains("app-redirect") ?: false
    }
}

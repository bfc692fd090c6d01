/*
 * Contract that maps a Uri to a route target, or null when unmatched.
 */
package com.veltavo.tve.deeplink

import android.net.Uri

interface DeeplinkMatcher {
    fun resolve(uri: Uri): RouteTarget?
}

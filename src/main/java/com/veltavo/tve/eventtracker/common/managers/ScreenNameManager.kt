/*
 * A shared, mutable singleton holds the current screen name and deep-link scheme.
 */
package com.veltavo.tve.eventtracker.common.managers

import java.util.Locale

object ScreenNameManager {
    var scheme = ""
    var currentScreenName: String? = null
    fun buildDeepLink(screenName: String): String {
        return "${scheme.lowercase(Locale.getDefault())}-go-app://${screenName.lowercase(Locale.getDefault())}"
    }
}

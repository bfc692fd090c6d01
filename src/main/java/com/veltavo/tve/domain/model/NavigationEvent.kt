/*
 * Cases with data carry exactly what the destination needs: a string resource id, a web link or a
 * page path. The others are singletons, so each send of one is equal to the last.
 */
package com.veltavo.tve.domain.model

import androidx.annotation.StringRes

/**
 * Where the account menu sends the user next.
 */
sealed class NavigationEvent {
    data class ShowMessage(@StringRes val messageId: Int) : NavigationEvent()
    object LogoutFailed : NavigationEvent()
    object NavigateHome : NavigationEvent()
    data class OpenWebLink(val webLink: WebLink) : NavigationEvent()
    object OpenAbout : NavigationEvent()
    data class OpenPage(val path: String) : NavigationEvent()
}

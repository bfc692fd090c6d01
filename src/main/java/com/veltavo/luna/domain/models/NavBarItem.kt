package com.veltavo.luna.domain.models

/**
 * An entry of the main navigation bar: a page from the remote menu (RemoteNavBarItem) or a screen of
 * the app (LocalNavBarItem).
 */
abstract class NavBarItem(
    open val alias: String,
    open val title: String,
    open val name: String,
    open val showToolbar: Boolean
)

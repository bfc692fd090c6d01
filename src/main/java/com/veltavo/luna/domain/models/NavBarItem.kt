package com.veltavo.luna.domain.models

/**
 * An entry of the navigation bar: a page of the content server (remote) or one of the app's own
 * screens (local).
 */
abstract class NavBarItem(
    open val alias: String,
    open val title: String,
    open val name: String,
    open val showToolbar: Boolean
)

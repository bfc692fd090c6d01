package com.veltavo.luna.domain.models

/**
 * A navigation-bar entry that runs an app action instead of opening a page; analytics tell it
 * apart from page entries by its class name.
 */
class NavBarAction(alias: String, title: String, name: String) : NavBarItem(alias, title, name, false)

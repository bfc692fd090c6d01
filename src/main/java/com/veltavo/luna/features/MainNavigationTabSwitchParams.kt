package com.veltavo.luna.features

/**
 * A request to show the main navigation tab at tabIndex; recreateRoot rebuilds that tab's root page.
 */
data class MainNavigationTabSwitchParams(val tabIndex: Int, val recreateRoot: Boolean)

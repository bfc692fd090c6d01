package com.veltavo.luna.features.navigation

/**
 * The main (tab) navigation of the app's navigation activity.
 */
interface NavigationController {
    fun getCurrentTabIndex(): Int

    /** Clears the first tab's back stack and shows it. */
    fun resetToRoot()
}

package com.veltavo.luna.features.navigation.back

/**
 * A screen that says how a back press it doesn't consume itself is to be taken.
 */
interface BackPressHandler {
    fun getBackNavigationMode(): BackNavigationMode

    sealed class BackNavigationMode {
        /** The screen never goes back on its own (a main, tabbed screen): the press ends there. */
        object NoBackNavigation : BackNavigationMode()

        /** A modal screen: the press goes back, closing it. */
        object Modal : BackNavigationMode()
    }
}

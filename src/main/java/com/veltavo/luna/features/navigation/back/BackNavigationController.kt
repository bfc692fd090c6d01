package com.veltavo.luna.features.navigation.back

/**
 * The one back controller (NavigationModule binds it as BackNavigator and BackHandler): a back press
 * left over on a screen that never goes back on its own is consumed; on a modal one it is not, so the
 * modal closes.
 */
class BackNavigationController : BackNavigator, BackHandler {
    override fun handleBackPressed(handler: BackPressHandler): Boolean =
        when (handler.getBackNavigationMode()) {
            BackPressHandler.BackNavigationMode.NoBackNavigation -> true
            BackPressHandler.BackNavigationMode.Modal -> false
        }
}

package com.veltavo.luna.features.navigation.back

/**
 * Takes the back presses that a screen's toolbar and navigator left; true when it consumed one.
 */
interface BackHandler {
    fun handleBackPressed(handler: BackPressHandler): Boolean
}

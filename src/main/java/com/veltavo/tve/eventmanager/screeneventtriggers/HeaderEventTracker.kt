/*
 * Sends header clicks for the back button and the logo as ClickEventPayloads through the shared
 * EventTracker. Position is fixed at 0, and the container comes from ComponentNames.
 */
package com.veltavo.tve.eventmanager.screeneventtriggers

import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.ui.components.utils.CmpSource
import com.veltavo.tve.ui.components.utils.ComponentNames
import com.veltavo.tve.ui.components.utils.ElementType

class HeaderEventTracker(private val eventTracker: EventTracker) {

    companion object

    /**
     * Callers pass the destination screen, not the current one.
     */
    fun trackBackButtonClick(targetScreen: String, isNavigating: Boolean = true) {
        // The back click asks the tracker to clear saved browse info, and isNavigating stays true
        // unless the caller overrides it.
        eventTracker.trackClick(
            ClickEventPayload(
                locationPosition = 0,
                element = ElementType.BACKBUTTON.value,
                locationContainer = ComponentNames.BACKBUTTON.value,
                targetScreen = targetScreen,
                isNavigating = isNavigating,
                clearSavedBrowseInfoOnBackPress = true
            )
        )
    }

    fun trackLogoClick(targetText: String) {
        // Logo clicks always target the home screen, while targetText comes from the caller.
        eventTracker.trackClick(
            ClickEventPayload(
                element = "ahclogo",
                targetScreen = CmpSource.HOME.value,
                locationPosition = 0,
                targetText = targetText,
                locationContainer = ComponentNames.LOGO.value
            )
        )
    }
}

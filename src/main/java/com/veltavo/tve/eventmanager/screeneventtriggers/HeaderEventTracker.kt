package com.veltavo.tve.eventmanager.screeneventtriggers

import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.ui.components.utils.CmpSource
import com.veltavo.tve.ui.components.utils.ComponentNames
import com.veltavo.tve.ui.components.utils.ElementType

class HeaderEventTracker(private val eventTracker: EventTracker) {

    companion object

    /**
     * targetScreen becomes cmpSource, so callers pass the destination screen, not the current one.
     */
    fun trackBackButtonClick(targetScreen: String, isNavigating: Boolean = true) {
        eventTracker.trackClick(
            ClickEventPayload(
                position = 0,
                actionType = ElementType.BACKBUTTON.value,
                cmpContentName = ComponentNames.BACKBUTTON.value,
                cmpSource = targetScreen,
                isNavigationAction = isNavigating,
                isBackNavigation = true
            )
        )
    }

    /**
     * The action type is a fixed literal and the source is always the home screen, whatever
     * targetText says.
     */
    fun trackLogoClick(targetText: String) {
        eventTracker.trackClick(
            ClickEventPayload(
                actionType = "ahclogo",
                cmpSource = CmpSource.HOME.value,
                position = 0,
                targetText = targetText,
                cmpContentName = ComponentNames.LOGO.value
            )
        )
    }
}

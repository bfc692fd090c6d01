/*
 * Sends welcome-screen button clicks through EventTracker, with the welcome source as container
 * and the button text reused as internal name.
 */
package com.veltavo.tve.eventmanager.screeneventtriggers

import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.ui.components.utils.CmpSource
import com.veltavo.tve.ui.components.utils.ElementType

class WelcomeScreenTracker(private val eventTracker: EventTracker) {

    /**
     * The destination comes from the caller's CmpSource, whereas trackWelcomeButtonClick always
     * targets home. Neither method passes locationPosition.
     */
    fun trackButtonClick(targetText: String, screenName: CmpSource) {
        eventTracker.trackClick(
            ClickEventPayload(
                element = ElementType.BUTTON.value,
                targetText = targetText,
                targetScreen = screenName.value,
                locationContainer = CmpSource.WELCOME.value,
                internalName = targetText
            )
        )
    }

    /**
     * Sends the same payload as trackButtonClick called with CmpSource.HOME.
     */
    fun trackWelcomeButtonClick(targetText: String) {
        eventTracker.trackClick(
            ClickEventPayload(
                element = ElementType.BUTTON.value,
                targetScreen = CmpSource.HOME.value,
                locationContainer = CmpSource.WELCOME.value,
                targetText = targetText,
                internalName = targetText
            )
        )
    }
}

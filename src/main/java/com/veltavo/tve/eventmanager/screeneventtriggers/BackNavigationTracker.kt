/*
 * Reports a back-button press as a click event through the shared EventTracker, reading screen
 * info at call time. The payload asks the tracker to clear saved browse info, and the target
 * screen comes from getCurrentScreenName.
 */
package com.veltavo.tve.eventmanager.screeneventtriggers

import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.ui.components.utils.CmpSource
import com.veltavo.tve.ui.components.utils.ComponentNames
import com.veltavo.tve.ui.components.utils.ElementType

class BackNavigationTracker(private val eventTracker: EventTracker) {

    /**
     * Prefers the browse-info name for the current screen; if the lookup returns null, it uses the
     * screen it was reached from.
     */
    private fun getCurrentScreenName(): String {
        val screenInfo = eventTracker.fetchBrowseInfo(eventTracker.getScreenInfo().screenName)
        return screenInfo?.screenName ?: eventTracker.getScreenInfo().referringScreenName.orEmpty()
    }

    private val isVideoOrChannelScreen: Boolean
        get() = eventTracker.getScreenInfo().screenName.contains(CmpSource.VIDEO.value) ||
            eventTracker.getScreenInfo().screenName.contains(CmpSource.CHANNEL.value)

    private val isCloseAction: Boolean
        get() = eventTracker.getScreenInfo().lastClickedElement == ElementType.CLOSE.value

    /**
     * Tracking is skipped only when both hold: the screen name contains the video or channel
     * source value, and the last clicked element is close. For example, a video screen after a
     * close click sends nothing, while a video screen after any other click still sends the event.
     */
    private val shouldTrackBack: Boolean
        get() = !isVideoOrChannelScreen || !isCloseAction

    fun trackBackButton() {
        if (shouldTrackBack) {
            eventTracker.trackClick(
                ClickEventPayload(
                    locationPosition = 0,
                    element = ElementType.BACKBUTTON.value,
                    targetScreen = getCurrentScreenName(),
                    locationContainer = ComponentNames.BACKBUTTON.value,
                    clearSavedBrowseInfoOnBackPress = true
                )
            )
        }
    }
}

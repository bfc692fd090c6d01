package com.veltavo.tve.eventmanager.componenteventtriggers

import com.veltavo.android.events.payloads.VideoPlayerPayload
import com.veltavo.android.events.payloads.enums.CastType
import com.veltavo.tve.apptentive.ApptentiveTracker
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.eventtracker.videoplayer.model.VideoPlayerEventPayload
import com.veltavo.tve.ui.components.utils.ElementType

/**
 * Processes and dispatches cast events to various trackers through an [EventTracker].
 *
 * @property eventManager Analytics tracker.
 * @property apptentiveEvent Tracks selected Apptentive events.
 *
 * @see CastStateListener2
 */
class CastStateTrigger(
    private val eventManager: EventTracker,
    private val apptentiveEvent: ApptentiveTracker,
) : CastStateListener2 {

    /**
     * Starting below any reported state means the first CONNECTED report always counts as a change
     * and is tracked.
     */
    private var lastCastState = INITIAL_CAST_STATE

    /**
     * Triggered when the cast state of any cast device changes.
     *
     * Possible cast state values:
     * - NO_DEVICES_AVAILABLE
     * - NOT_CONNECTED
     * - CONNECTING
     * - CONNECTED
     *
     * @param castState New state of the cast device.
     */
    override fun onCastStateChanged(castState: Int) {
        // If the current and last cast states are different, and the current value is CONNECTED a cast has been initiated
        if (castState != lastCastState && castState == CONNECTED) {
            // Only a transition into CONNECTED is tracked; repeated CONNECTED reports, or moves
            // between other states, send nothing. The cast type is always reported as Chromecast
            // here.
            eventManager.trackVideoPlayer(
                VideoPlayerEventPayload(
                    null,
                    actionType = VideoPlayerPayload.ActionType.CAST_SUCCESS,
                    castType = CastType.CHROMECAST,
                ),
            )
            apptentiveEvent.trackSelectedEvent(ElementType.CAST.value)
        }
        // Updated on every call, not only on CONNECTED, so dropping to another state and back to
        // CONNECTED tracks a new cast.
        lastCastState = castState
    }

    /**
     * Triggered on cast button click.
     */
    override fun onCastClicked() {
        // A click is tracked on every call, with no check against the current cast state.
        eventManager.trackClick(
            clickEventPayload = ClickEventPayload(
                element = ElementType.CAST.value,
            ),
        )
    }

    private companion object {
        // Cast state before any change has been reported
        const val INITIAL_CAST_STATE = -1
        /**
         * Compared with the raw Int passed to onCastStateChanged; it must match the CONNECTED
         * value the caller reports.
         */
        const val CONNECTED = 4
    }
}

package com.veltavo.tve.eventmanager.componenteventtriggers

import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.error.model.ErrorEventPayload
import com.veltavo.tve.ui.components.utils.ErrorPostfixType
import com.veltavo.tve.ui.components.utils.ErrorSource
import com.veltavo.tve.ui.components.utils.ScreenMode

/**
 * A class that uses an [EventTracker] to dispatch error events to the analytics SDK
 * @property eventManager which tracks the error event via an [EventTracker]
 */

class ErrorEventTrigger (
    private val eventManager: EventTracker
) : ErrorEventListener {

    /**
     * Triggered on video error
     *
     * @param errorEvent contains error information found [PlayerErrorEventModel]
     */
    override fun onPlayerError(errorEvent: PlayerErrorEventModel) {
        // Player errors are always reported as full-screen, user-facing errors; the event name
        // and message go into the payload as they are.
        sendErrorEvent(
            errorEventPayload = ErrorEventPayload(
                actionType = ErrorPayload.ActionType.USER_FACING,
                typePrefix = ErrorSource.PLAYER.value,
                typePostfix = errorEvent.postfixType.value,
                code = errorEvent.code,
                name = errorEvent.name,
                message = errorEvent.message,
                display = ScreenMode.FULLSCREEN.value,
            ),
        )
    }

    /**
     * Triggered on network error
     *
     * @param errorEvent contains network error information found [NetworkErrorEvent]
     */

    override fun onNetworkError(errorEvent: NetworkErrorEvent) {
        // Network errors always carry code "400"; a null message falls back to a fixed text. Only
        // this path passes error CTAs on.
        sendErrorEvent(
            errorEventPayload = ErrorEventPayload(
                actionType = ErrorPayload.ActionType.USER_FACING,
                typePrefix = ErrorSource.GENERAL.value,
                typePostfix = ErrorPostfixType.NETWORKCONNECTION.value,
                code = "400",
                name = errorEvent.message ?: "Internet connection error",
                message = errorEvent.friendlyMessage,
                errorActions = errorEvent.errorCtas,
                display = ScreenMode.FULLSCREEN.value,
            ),
        )
    }

    /**
     * Triggered on API error
     *
     * @param errorEvent contains API error information found [ApiErrorEvent]
     */
    override fun onApiError(errorEvent: ApiErrorEvent) {
        // API errors use the event's own code and messages, with the general source prefix and the
        // API error postfix.
        sendErrorEvent(
            errorEventPayload = ErrorEventPayload(
                actionType = ErrorPayload.ActionType.USER_FACING,
                typePrefix = ErrorSource.GENERAL.value,
                typePostfix = ErrorPostfixType.APIERROR.value,
                code = errorEvent.code,
                name = errorEvent.message,
                message = errorEvent.friendlyMessage,
                display = ScreenMode.FULLSCREEN.value,
            ),
        )
    }

    /**
     * Sends the error payload to the event tracker
     *
     * @param errorEventPayload : error payload contains information [ErrorEventPayload].
     */
    override fun sendErrorEvent(errorEventPayload: ErrorEventPayload) {
        // Every handler in this class funnels through here, so a change here affects all error
        // types.
        eventManager.trackError(
            payload = errorEventPayload
        )
    }

    /**
     * Triggered when a content model is not found
     *
     * @param errorEvent contains error information found [NoContentErrorEventModel]
     */
    override fun onContentNotFound(errorEvent: NoContentErrorEventModel) {
        // Unlike the other handlers, the action type and prefix come from the event; the name
        // is fixed and the event's message becomes the message.
        sendErrorEvent(
            errorEventPayload = ErrorEventPayload(
                actionType = errorEvent.actionType,
                typePrefix = errorEvent.typePrefix.value,
                typePostfix = ErrorPostfixType.APIERROR.value,
                code = errorEvent.code,
                name = "content not found",
                message = errorEvent.message,
                display = ScreenMode.FULLSCREEN.value,
            ),
        )
    }

}

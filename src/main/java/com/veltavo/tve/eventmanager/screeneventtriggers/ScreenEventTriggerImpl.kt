package com.veltavo.tve.eventmanager.screeneventtriggers

import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.tve.eventmanager.componenteventtriggers.ErrorEventListener
import com.veltavo.tve.eventmanager.componenteventtriggers.NoContentErrorEventModel
import com.veltavo.tve.eventtracker.error.model.ErrorEventPayload
import com.veltavo.tve.ui.components.utils.ErrorPostfixType
import com.veltavo.tve.ui.components.utils.ErrorSource
import com.veltavo.tve.ui.components.utils.ScreenMode

/**
 * Reports a screen's errors through the error event listener: a bare message as a no-content
 * error, a named one as a user-facing general API error shown full screen.
 */
class ScreenEventTriggerImpl(private val errorEventListener: ErrorEventListener) : ErrorCallback2 {

    override fun onError(errorMessage: String) {
        errorEventListener.onContentNotFound(NoContentErrorEventModel(message = errorMessage))
    }

    override fun onNamedError(errorName: String, errorMessage: String) {
        errorEventListener.sendErrorEvent(
            ErrorEventPayload(
                ErrorPayload.ActionType.USER_FACING, ErrorSource.GENERAL.value, ErrorPostfixType.APIERROR.value,
                "", errorName, ScreenMode.FULLSCREEN.value, errorMessage
            )
        )
    }
}

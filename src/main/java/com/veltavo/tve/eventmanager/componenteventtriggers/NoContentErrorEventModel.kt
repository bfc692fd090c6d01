/*
 * Holds the fields of a no-content error event. Only message is required, and the rest default to
 * a user-facing, general-source error with an empty code.
 */
package com.veltavo.tve.eventmanager.componenteventtriggers

import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.tve.ui.components.utils.ErrorSource

data class NoContentErrorEventModel(
    val actionType: ErrorPayload.ActionType = ErrorPayload.ActionType.USER_FACING,
    val code: String = "",
    val message: String,
    val typePrefix: ErrorSource = ErrorSource.GENERAL
)

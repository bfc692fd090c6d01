package com.veltavo.tve.eventmanager.componenteventtriggers

import com.veltavo.android.events.payloads.ErrorPayload

/**
 * A network connection error to report, with what the user was shown and the actions offered.
 */
data class NetworkErrorEvent(
    val message: String? = null,
    val friendlyMessage: String? = null,
    val errorCtas: List<ErrorPayload.ErrorCTA>? = null
)

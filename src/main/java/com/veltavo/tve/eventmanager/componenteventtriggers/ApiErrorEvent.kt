package com.veltavo.tve.eventmanager.componenteventtriggers

/**
 * An API error to report: the code and message the API gave and the message the user was shown.
 */
data class ApiErrorEvent(
    val code: String,
    val message: String,
    val friendlyMessage: String? = null
)

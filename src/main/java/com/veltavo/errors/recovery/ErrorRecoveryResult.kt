package com.veltavo.errors.recovery

/**
 * What a recovery attempt did with an error: a retry under way handles it and keeps it out of
 * the error reports.
 */
data class ErrorRecoveryResult(
    val shouldBeReported: Boolean = false,
    val isHandled: Boolean = true
)

/*
 * Carries what a successful recovery reports, and by default is a Recovered player error that is
 * reported and handled.
 */
package com.veltavo.errors.recovery

import com.veltavo.videoplayer.common.utils.ErrorType

data class SuccessfulErrorRecoveryReport(
    val exception: Exception,
    val errorType: ErrorType = ErrorType.Player.Recovered,
    val message: String? = null,
    val shouldBeReported: Boolean = true,
    val isHandled: Boolean = true
)

/*
 * Models the three possible outcomes of a confirmation step, each carrying a fixed status string.
 */
package com.veltavo.luna.domain.models

sealed class ConfirmationResult(val status: String) {
    object UserConfirmed: ConfirmationResult("UserConfirmed")
    object UserCancelled: ConfirmationResult("UserCancelled")
    object WebError: ConfirmationResult("WebError")

    companion object
}

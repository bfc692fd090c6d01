package com.veltavo.errors.recovery

/**
 * One way of recovering from a playback error; the router picks it by the error's cause.
 */
interface ErrorRecoveryUseCase {
    fun handleError(cause: Throwable): ErrorRecoveryResult

    fun release()
}

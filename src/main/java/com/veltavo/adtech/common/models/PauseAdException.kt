/*
 * Sealed errors split into one that wraps a cause and two that carry only a message, so a when
 * over them can be exhaustive.
 */
package com.veltavo.adtech.common.models

sealed class PauseAdException : Exception {
    constructor(cause: Throwable) : super(cause)
    constructor(message: String) : super(message)

    data class PauseAdLoadError(override val cause: Throwable) : PauseAdException(cause)
    data class PauseAdDataError(override val message: String) : PauseAdException(message)
    data class PauseAdLoadTimeError(override val message: String) : PauseAdException(message)
}

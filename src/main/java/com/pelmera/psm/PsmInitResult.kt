package com.pelmera.psm

/**
 * The result handed to the completion of PrismSdk.init.
 */
sealed class PsmInitResult {
    object Success : PsmInitResult()

    data class Failure(val error: Throwable) : PsmInitResult()
}

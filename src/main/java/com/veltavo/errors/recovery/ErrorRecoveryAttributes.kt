package com.veltavo.errors.recovery

/**
 * Limits of a recovery use case.
 *
 * @property maxRetryCount how many retries are made before the use case gives up.
 * @property retryDelayMs how long playback must run after a retry before the recovery is reported
 * as successful.
 */
data class ErrorRecoveryAttributes(
    val maxRetryCount: Int = DEFAULT_MAX_RETRY_COUNT,
    val retryDelayMs: Long = DEFAULT_RETRY_DELAY_MS
) {
    companion object {
        const val DEFAULT_MAX_RETRY_COUNT = 3
        const val DEFAULT_RETRY_DELAY_MS = 5_000L
    }
}

package com.veltavo.adtech.common.models.branelio

/**
 * Errors specific to Bright Line AdBreak modeling
 */
sealed class BraneLioError(
    cause: Throwable
) : Exception(cause) {
    /**
     * Both subtypes keep the underlying throwable as the cause.
     */
    data class BraneLioAdLoadError(override val cause: Throwable) : BraneLioError(cause)
    data class BraneLioLoadTimeError(override val cause: Throwable) : BraneLioError(cause)
}

package com.veltavo.adtech.common.network

import com.veltavo.adtech.common.Duration
import java.util.concurrent.TimeUnit
import kotlin.math.pow

/**
 * Calculates delay before next retry attempt.
 * @param retryAttempt Retry attempt number starting at 0
 * @param baseDelay Base delay used by simple backoff algorithms.
 */
internal fun backoffDelay(retryAttempt: Int, baseDelay: Duration): Duration =
    exponentialDelay(retryAttempt, baseDelay)

internal fun exponentialDelay(retryAttempt: Int, baseDelay: Duration): Duration =
    baseDelay.scale(2.0.pow(retryAttempt.toDouble())).coerceAtMost(Duration(5000, TimeUnit.MILLISECONDS))

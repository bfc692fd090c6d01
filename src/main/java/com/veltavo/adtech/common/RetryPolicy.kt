package com.veltavo.adtech.common

import io.reactivex.Flowable

/**
 * Contract for retrying mechanics.
 */
interface RetryPolicy {

    /**
     * Number of retries allowed after the first failure.
     */
    val maxAttempts: Int

    /**
     * Delay to apply before the given retry.
     *
     *  @param retryAttempt used for determining delay
     *  @return a Flowable whose emission triggers the retry
     */
    fun retryAfter(retryAttempt: Int): Flowable<*>

    /**
     * Decides whether [error] warrants a retry.
     *
     * @param error that determines if a retry is warranted
     * @return true when a retry should be attempted
     */
    fun shouldRetry(error: Throwable): Boolean

}

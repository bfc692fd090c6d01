/*
 * Supplies an HTTP retry policy that allows up to four attempts with exponential backoff between
 * them. Unknown-host and socket-timeout errors are excluded from these retries.
 */
package com.veltavo.adtech.common.network

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.RetryPolicy
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.extensions.flowableTimer
import io.reactivex.Flowable
import timber.log.Timber
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Basic HTTP retry policy with exponential backoff between attempts.
 */
internal class HttpRetryPolicy(
    private val schedulerProvider: SchedulerProvider = SchedulerProvider.default()
) : RetryPolicy {

    /** Retry up to 4 times. */
    override val maxAttempts = 4

    override fun retryAfter(retryAttempt: Int): Flowable<*> {
        val initDelay = Duration(1000)
        // backoffDelay doubles the 1000 ms base for each attempt and caps the result at 5000 ms,
        // so attempt 0 waits 1 s, attempt 2 waits 4 s and attempt 3 waits 5 s.
        val delay = backoffDelay(retryAttempt, initDelay)
        return delay.flowableTimer(schedulerProvider.computation())
            .doOnNext { Timber.i("Retrying http request after failure; retry attempt ${retryAttempt + 1}") }
    }

    override fun shouldRetry(error: Throwable): Boolean =
        error !is UnknownHostException && error !is SocketTimeoutException
}

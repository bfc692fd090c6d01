package com.veltavo.olof.dispatcher.usecases

import com.veltavo.olof.api.ApiResult
import com.veltavo.olof.common.mapSeconds
import com.veltavo.olof.common.toTimer
import com.veltavo.olof.dispatcher.DelayProvider
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import kotlin.math.pow

/**
 * Provides the delay between the previous request and the next based upon the server response and current state.
 */
internal class RetryDelayScheduler(
    private val retryBaseDelayMs: Long,
    private val retryMaxDelayMs: Long,
    private val rateLimitDelayMs: Long,
    private val authFailureDelayMs: Long,
    private val lostConnectionDelayMs: Long,
    private val connectivityNotifications: Observable<Boolean>,
    private val jitter: (Long) -> Long,
    private val timerScheduler: Scheduler
) : DelayProvider {
    /**
     * Base No-op delay
     */
    private val noDelay: Single<Long> = Single.just(0L)

    /**
     * Emits one delay Single per API result, preceded by a zero delay from the scan seed.
     */
    override fun Observable<ApiResult>.createDelays(): Observable<Single<Long>> {
        // Keep a count of consecutive server failures, along with a timer that will be used to conditionally delay
        // sending events to the API.
        return scan(0 to noDelay) { (failures, _), apiResult ->
            val nextFailureCount = if (apiResult == ApiResult.UNKNOWN_SERVER_ERROR) failures + 1 else 0
            // The when is exhaustive over ApiResult, so adding a result value will require a
            // branch here.
            val delay = when (apiResult) {
                /**
                 * After an authorization failure, space out requests by the configured delay.
                 */
                ApiResult.UNAUTHORIZED -> jitteredDelay(authFailureDelayMs)
                /**
                 * When the backend reports that we're sending events too frequently, we pause for the configured
                 * delay before sending events again.
                 */
                ApiResult.RATE_LIMITED -> jitteredDelay(rateLimitDelayMs)
                /**
                 * If we got a failure, we use exponential backoff - repeated server failures will mean we just wait
                 * longer and longer until we reach the configured maximum.
                 */
                ApiResult.UNKNOWN_CLIENT_ERROR, ApiResult.UNKNOWN_SERVER_ERROR -> {
                    // failures counts previous consecutive server errors, so with a base of 1000
                    // ms the delays are 1000, 2000, 4000 ms and so on, capped at retryMaxDelayMs.
                    // A client error uses the current count but still resets it.
                    val delayMs = (retryBaseDelayMs * 2.0.pow(failures)).coerceAtMost(retryMaxDelayMs.toDouble()).toLong()
                    jitteredDelay(delayMs)
                }
                /**
                 * When we detect we have no connection to the API, we not only setup a timer, but also try to
                 * trigger the next batch shortly after we regain connectivity, whichever comes first.
                 */
                ApiResult.NO_CONNECTION -> Single.amb(
                    listOf(
                        connectivityNotifications
                            .filter { it }
                            .first(false)
                            .flatMap {
                                // Once connectivity returns, waits only the jitter part. If the
                                // stream completes without a true value, first(false) still passes
                                // false through and this timer runs.
                                timerDelay(jitter(lostConnectionDelayMs))
                            },
                        jitteredDelay(lostConnectionDelayMs)
                    )
                )
                /**
                 * Successful, bad or size limited requests need no delay, and the failure counter is reset.
                 */
                ApiResult.SUCCESS, ApiResult.BAD_REQUEST, ApiResult.SIZE_LIMITED -> noDelay
            }

            // Only the delay is passed on; mapSeconds drops the failure count.
            nextFailureCount to delay
        }.mapSeconds()
    }

    /** Timer that emits the delay amount once it has elapsed. */
    private fun timerDelay(amountMs: Long) = amountMs
        .toTimer(timerScheduler)
        .map { amountMs }

    /** Small helper to ensure that our jitter is added to the delay. */
    private fun jitteredDelay(amountMs: Long) = timerDelay(amountMs + jitter(amountMs))
}

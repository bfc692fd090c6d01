/*
 * Retries a Single under a RetryPolicy, counting errors and waiting on the policy's delay before
 * each resubscription.
 */
package com.veltavo.adtech.common

import io.reactivex.Flowable
import io.reactivex.Single

fun <T : Any> Single<T>.retryWhenPolicy(
    policy: RetryPolicy,
) = retryWhen { errors ->
    errors.retryFlowable(policy)
}

fun Flowable<Throwable>.retryFlowable(
    policy: RetryPolicy
): Flowable<*> =
    zipWith(Flowable.range(0, policy.maxAttempts + 1), { cause, retryCount ->
        retryOrRethrow(policy, cause, retryCount)
    }).flatMap { count -> policy.retryAfter(count) }

private fun retryOrRethrow(
    policy: RetryPolicy,
    error: Throwable,
    retryAttempt: Int
): Int {
    // With maxAttempts 2, the first two errors retry and the third is rethrown.
    if (policy.shouldRetry(error) && retryAttempt != policy.maxAttempts) {
        return retryAttempt
    }
    throw(error)
}

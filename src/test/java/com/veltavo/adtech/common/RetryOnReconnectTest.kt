/*
 * Exercises the job queue built by retryOnNetworkReconnect. The test feeds network state changes
 * by hand through a subject, jobs go in through enqueue as Single HTTP calls, and successful
 * responses come out on the queue's results stream. The first test checks that a job that failed
 * offline is re-run only when a connection reports validated internet. The second checks that a
 * job whose error the policy refuses is dropped without erroring the results stream, so later jobs
 * still run.
 */
package com.veltavo.adtech.common

import com.veltavo.adtech.common.network.HttpRetryPolicy
import com.veltavo.adtech.common.network.NetworkConnectionState
import com.veltavo.adtech.common.network.retryOnNetworkReconnect
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Test

class RetryOnReconnectTest {

    @Test
    fun aJobThatFailsOfflineRunsAgainOnlyAfterAValidatedReconnect() {
        val network = PublishSubject.create<NetworkConnectionState>()
        val queue = retryOnNetworkReconnect<String>(network, HttpRetryPolicy())
        val attempts = AtomicInteger()
        val results = queue.results.test()

        // The callable counts attempts so the test can see exactly when the queue resubscribes;
        // only the first attempt throws the offline error, and every later one succeeds.
        queue.enqueue(Single.fromCallable {
            if (attempts.incrementAndGet() == 1) throw UnknownHostException("offline")
            retrofit2.Response.success("sent")
        })
        assertEquals(1, attempts.get())

        // A connection without validated internet does not restart the queue.
        network.onNext(NetworkConnectionState.Connected(hasInternet = true, isValidated = false))
        assertEquals(1, attempts.get())

        // A validated connection triggers exactly one more attempt, which succeeds and becomes the
        // single emitted result.
        network.onNext(NetworkConnectionState.Connected(hasInternet = true, isValidated = true))
        assertEquals(2, attempts.get())
        assertEquals("sent", results.values().single().body())
    }

    @Test
    fun aJobThatFailsForGoodIsDroppedAndTheNextJobStillRuns() {
        val network = PublishSubject.create<NetworkConnectionState>()
        // A policy that never retries and allows no attempts, so the rejected job counts as failed
        // for good instead of waiting for a reconnect.
        val noRetry = object : RetryPolicy {
            override val maxAttempts = 0
            override fun retryAfter(retryAttempt: Int) = io.reactivex.Flowable.just(0)
            override fun shouldRetry(error: Throwable) = false
        }
        val queue = retryOnNetworkReconnect<String>(network, noRetry)
        val results = queue.results.test()

        queue.enqueue(Single.error(IllegalStateException("rejected")))
        queue.enqueue(Single.just(retrofit2.Response.success("second")))

        // The failed first job must not terminate the results stream; only the second job's body
        // appears.
        results.assertNoErrors()
        assertEquals(listOf("second"), results.values().map { it.body() })
    }
}

/*
 * Builds a JobQueue that retries response jobs when the network reconnects, using the given retry
 * policy.
 */
package com.veltavo.adtech.common.network

import com.veltavo.adtech.common.JobQueue
import com.veltavo.adtech.common.RetryPolicy
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import retrofit2.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal fun <T : Any> retryOnNetworkReconnect(
    networkStatusObservable: Observable<NetworkConnectionState>,
    jobRetryPolicy: RetryPolicy
): JobQueue<Response<T>> {
    // DROP discards reconnect signals that the queue is not yet ready to consume.
    val retrySignal = networkReconnectSignal(networkStatusObservable).toFlowable(BackpressureStrategy.DROP)
    // Whether exception might be temporary thus making a retry attempt reasonable.
    return JobQueue(retrySignal, jobRetryPolicy) { error: Throwable ->
        error is UnknownHostException || error is SocketTimeoutException
    }
}

private fun networkReconnectSignal(networkConnectionState: Observable<NetworkConnectionState>): Observable<Long> {
    // Emits 0L for each Connected state that has internet and is validated. Disconnected and
    // partially connected states emit nothing.
    return networkConnectionState
        .filter { it is NetworkConnectionState.Connected && it.hasInternet && it.isValidated }
        .map { 0L }
}

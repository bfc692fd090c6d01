package com.veltavo.adtech.common

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import org.reactivestreams.Publisher
import timber.log.Timber

/**
 * Hands this Single to the queue's enqueue; nothing is subscribed here, so the job runs only when
 * the queue subscribes to it.
 */
fun <T : Any> Single<T>.addToRetryQueue(retryQueue: JobQueue<T>) {
    retryQueue.enqueue(this)
}

/**
 * Retry with [restart] upon [queueRetryPredicate] along with [jobRetryPolicy]
 *
 * To support sequential ordering on the [JobQueue],
 * - the upstream Observable of Singles is concat with
 * - the Observable made from each Single, which is concat with
 * - the Single which is retryable, and
 * - is retried upon error only with the given [restart] signal <i>as long as</i>
 * - the error is  [queueRetryPredicate].
 *
 * Once the [restart] signal is sent, the Single is retried with [jobRetryPolicy].
 *
 * And only when [jobRetryPolicy] expires, the single will eventually located
 * to onError where the error is logged.
 * Then we translate the [Single] to onError case to [Observable.empty].
 *
 * This is because a [Observable] / [Flowable] will be terminated upon a received error.
 */
fun <T : Any> Observable<Single<T>>.retryJobsWithQueue(
    restart: Flowable<*>,
    jobRetryPolicy: RetryPolicy,
    queueRetryPredicate: (Throwable) -> Boolean
): Observable<T> =
    concatMap { job -> retryJob(jobRetryPolicy, queueRetryPredicate, restart, job) }

/**
 * Per-policy retries run first; only an error that outlasts them reaches the restart wait, and a
 * rethrown error is logged and turned into empty so the outer concatMap keeps going.
 */
private fun <T : Any> retryJob(
    jobRetryPolicy: RetryPolicy,
    queueRetryPredicate: (Throwable) -> Boolean,
    restart: Flowable<*>,
    job: Single<T>
): ObservableSource<T> =
    job.retryWhenPolicy(jobRetryPolicy)
        .retryWhen { errors -> handleRetryErrors(queueRetryPredicate, restart, errors) }
        .toObservable()
        .doOnError { e -> logDroppedError(e) }
        .onErrorResumeNext(Observable.empty())

/**
 * Each error emitted by the Single is mapped to a publisher; an emission from it resubscribes the
 * job, an error from it ends the retry.
 */
private fun handleRetryErrors(
    queueRetryPredicate: (Throwable) -> Boolean,
    restart: Flowable<*>,
    errors: Flowable<Throwable>
) = errors.flatMap { e -> awaitRestartOrRethrow(queueRetryPredicate, restart, e) }

/**
 * A non-retriable error is thrown so retryWhen fails the job; a retriable one waits for the next
 * restart emission.
 */
private fun awaitRestartOrRethrow(
    queueRetryPredicate: (Throwable) -> Boolean,
    restart: Flowable<*>,
    error: Throwable
): Publisher<*> =
    if (!queueRetryPredicate(error)) throw error
    else {
        Timber.i("Retry queue awaiting restart signal after received retriable error $error")
        // Only the first restart emission is taken, so one signal gives exactly one more attempt
        // for this error.
        restart.take(1).doOnNext { logRestartSignal(it) }
    }

private fun logRestartSignal(it: Any?) {
    Timber.i("Retry queue restart signal received, retrying")
}

private fun logDroppedError(e: Throwable) {
    Timber.d("Retry queue encountered non-retriable error, dropping job. $e")
}

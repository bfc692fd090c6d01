/*
 * Feeds enqueued jobs through retryJobsWithQueue with the given restart and retry settings.
 */
package com.veltavo.adtech.common

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.UnicastSubject

open class JobQueue<T : Any>(
    restart: Flowable<*>,
    jobRetryPolicy: RetryPolicy,
    queueRetryPredicate: (Throwable) -> Boolean
) {

    /**
     * A UnicastSubject accepts one observer and buffers jobs enqueued before it subscribes.
     */
    private val jobs = UnicastSubject.create<Single<T>>()

    fun enqueue(job: Single<T>) {
        jobs.onNext(job)
    }

    val results: Observable<T> =
        jobs.retryJobsWithQueue(restart, jobRetryPolicy, queueRetryPredicate)
}

/*
 * Rx contract for the dispatch store, where each operation's Single also carries a queue size.
 */
package com.veltavo.olof.dispatcher

import io.reactivex.Single

interface DispatchQueue {
    fun takeBatch(batchSize: Int): Single<Pair<List<Dispatch>, Int>>
    fun enqueueAll(dispatches: List<Dispatch>): Single<Int>
    fun enqueue(dispatch: Dispatch): Single<Int>
    fun drop(count: Int): Single<Pair<Int, Int>>
}

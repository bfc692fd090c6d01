/*
 * Adapts a PriorityDispatchQueue to the Rx DispatchQueue contract. Each operation is wrapped in a
 * deferred Single that also reports the cache size afterwards. The cache is not touched until a
 * returned Single is subscribed, and each new subscription runs the operation again.
 */
package com.veltavo.olof.dispatcher

import com.veltavo.olof.dispatcher.utils.PriorityDispatchQueue
import io.reactivex.Single

class CachedDispatchQueue constructor(
    private val cache: PriorityDispatchQueue
) : DispatchQueue {

    override fun takeBatch(batchSize: Int): Single<Pair<List<Dispatch>, Int>> {
        return Single.fromCallable {
            takeBatchAndSize(batchSize)
        }
    }

    override fun enqueueAll(dispatches: List<Dispatch>): Single<Int> {
        return Single.fromCallable {
            enqueueAllAndSize(dispatches)
        }
    }

    override fun enqueue(dispatch: Dispatch): Single<Int> {
        return Single.fromCallable {
            enqueueAndSize(dispatch)
        }
    }

    override fun drop(count: Int): Single<Pair<Int, Int>> {
        return Single.fromCallable {
            removeAndSize(count)
        }
    }

    private fun enqueueAndSize(dispatch: Dispatch) = with(cache) {
        enqueue(dispatch)
        size()
    }

    private fun enqueueAllAndSize(dispatches: List<Dispatch>) = with(cache) {
        // enqueueAll goes through requeueAll on the cache, while enqueue uses the cache's plain
        // enqueue.
        requeueAll(dispatches)
        size()
    }

    /**
     * The batch is polled first and the size read after, so the Int is the count left behind.
     */
    private fun takeBatchAndSize(batchSize: Int) =
        cache.pollAscending(batchSize) to with (cache) { size() }

    private  fun removeAndSize(removeCount: Int) = with(cache) {
        // Reports how many entries were actually polled from the descending end, paired with the
        // size that remains.
        pollDescending(removeCount).size to size()
    }
}

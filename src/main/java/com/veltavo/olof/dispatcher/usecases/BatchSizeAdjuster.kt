package com.veltavo.olof.dispatcher.usecases

import com.veltavo.olof.api.ApiResult
import com.veltavo.olof.dispatcher.BatchSizer
import com.veltavo.olof.dispatcher.Dispatch
import io.reactivex.Observable
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Adjusts the maximum number of events allowed in a single request from an algorithm based upon dispatch results.
 * The maximum is halved after a size limited response and grows slowly again after successful full batches.
 */
internal class BatchSizeAdjuster(
    private val initialTargetBatchSize: Int,
    private val maxMaxBatchSize: Int,
    private val minMaxBatchSize: Int
) : BatchSizer {

    /**
     * Starts at the largest allowed size and updates after each result. For example, a
     * size-limited batch of 101 gives ceil(50.5) = 51, and then a full successful batch of 51
     * gives ceil(56.1) = 57.
     */
    private fun maxBatchSize(
        results: Observable<Pair<List<Dispatch>, ApiResult>>
    ): Observable<Int> = results.scan(maxMaxBatchSize) { batchSize, (dispatches, response) ->
        when (response) {
            /**
             * The request was rejected for its size, so we'll reduce the maximum batch size to half of the rejected
             * batch (so, if we sent 100 previously, we'll halve to 50), but never below the configured minimum.
             */
            ApiResult.SIZE_LIMITED -> max(ceil(dispatches.size.toDouble() / 2).toInt(), minMaxBatchSize)
            /**
             * When the last request was successful and filled the maximum size, we'll increase the maximum by 10%,
             * up to the configured limit. This is a smaller increase than the halving we perform on failure.
             */
            ApiResult.SUCCESS -> if (batchSize < maxMaxBatchSize && dispatches.size >= batchSize) {
                // ceil guarantees growth of at least one even for small sizes, e.g. 5 * 1.1 = 5.5
                // rounds up to 6.
                min(ceil(batchSize * 1.1).toInt(), maxMaxBatchSize)
            } else {
                // Partial batches don't grow the limit, because they say nothing about whether a
                // larger request would be accepted.
                batchSize
            }
            /**
             * All other responses won't change the batch size.
             */
            else -> batchSize
        }
    }

    /**
     * Emits the initial pair (maxMaxBatchSize, capped target) before any result, because scan
     * emits its seed.
     */
    override fun Observable<Pair<List<Dispatch>, ApiResult>>.computeBatchSize(): Observable<BatchSizer.BatchSize> = maxBatchSize(this).map { maxEvents ->
        BatchSizer.BatchSize(
            // Target batch size is just whatever is the smallest - the maximum, or the default target size
            targetSize = min(maxEvents, initialTargetBatchSize),
            maxSize = maxEvents
        )
    }
}

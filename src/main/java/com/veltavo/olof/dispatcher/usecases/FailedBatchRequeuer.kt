package com.veltavo.olof.dispatcher.usecases

import com.veltavo.olof.api.ApiResult
import com.veltavo.olof.common.mapFirsts
import com.veltavo.olof.dispatcher.Dispatch
import com.veltavo.olof.dispatcher.DispatchExtractor
import io.reactivex.Observable

/**
 * Picks out the batches whose events weren't successfully sent to the API, so that they can be retried.
 */
internal class FailedBatchRequeuer : DispatchExtractor {

    /**
     * Forwards only the dispatch lists of failed batches; the results themselves are dropped by
     * mapFirsts.
     */
    override fun Observable<Pair<List<Dispatch>, ApiResult>>.extractDispatches(): Observable<List<Dispatch>> =
        filter { (dispatches, result) ->
            when (result) {
                /** Don't retry successful batches */
                ApiResult.SUCCESS -> false
                /** Don't retry batches the backend rejected as bad requests */
                ApiResult.BAD_REQUEST -> false
                /** A size limited batch holding a single event is not retried */
                ApiResult.SIZE_LIMITED -> dispatches.size != 1
                /** Otherwise, we'll assume anything can be retried and requeue it. */
                else -> true
            }
        }.mapFirsts()
}

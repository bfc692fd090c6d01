/*
 * Contract that picks, from each sent batch and its API result, the dispatches to requeue.
 */
package com.veltavo.olof.dispatcher

import com.veltavo.olof.api.ApiResult
import io.reactivex.Observable

interface DispatchExtractor {
    fun Observable<Pair<List<com.veltavo.olof.dispatcher.Dispatch>, ApiResult>>.extractDispatches(): Observable<List<com.veltavo.olof.dispatcher.Dispatch>>
}

/*
 * Contract that derives target and maximum batch sizes from each sent batch and its API result.
 */
package com.veltavo.olof.dispatcher

import com.veltavo.olof.api.ApiResult
import io.reactivex.Observable

interface BatchSizer {
    data class BatchSize(val targetSize: Int, val maxSize: Int)

    fun Observable<Pair<List<Dispatch>, ApiResult>>.computeBatchSize(): Observable<BatchSize>
}

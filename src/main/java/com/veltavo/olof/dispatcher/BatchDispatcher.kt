/*
 * Contract that combines backlog updates, pending delay timers and batch-size updates into a
 * stream of batch sizes to request.
 */
package com.veltavo.olof.dispatcher

import io.reactivex.Observable
import io.reactivex.Single

interface BatchDispatcher {
    fun dispatchBatches(
        backlog: Observable<ManageBacklogUseCase.BacklogUpdate>,
        delays: Observable<Single<Long>>,
        batchSize: Observable<BatchSizer.BatchSize>
    ): Observable<Int>
}

/*
 * Defines the actions that change the dispatch backlog and the size-and-dropped update the backlog
 * emits.
 */
package com.veltavo.olof.dispatcher

import io.reactivex.Observable
import io.reactivex.subjects.SingleSubject

interface ManageBacklogUseCase {
    data class BacklogUpdate(
        val size: Int,
        val dropped: Int
    )

    sealed class BacklogAction {
        data class Add(val dispatch: com.veltavo.olof.dispatcher.Dispatch) : BacklogAction()
        data class Requeue(val dispatches: List<com.veltavo.olof.dispatcher.Dispatch>) : BacklogAction()
        data class RequestBatch(
            val batchSize: Int
        ) : BacklogAction() {
            /**
             * Each request owns its own subject, and the pipeline's send waits on it. A request
             * whose subject never receives a list therefore sends nothing.
             */
            val batchResults: SingleSubject<List<Dispatch>> = SingleSubject.create()
        }
    }

    fun updateBacklog(incoming: Observable<BacklogAction>): Observable<BacklogUpdate>
}

/*
 * Wires the dispatch loop as a cycle of Rx streams. New logs, requeued dispatches and batch
 * requests feed updateBacklog. Backlog updates, delays derived from API results and computed batch
 * sizes feed dispatchBatches, whose sizes come back as RequestBatch actions on requests. Each
 * request waits for its batchResults list, then sends it through the LogApi, and the resulting
 * pairs drive requeues, delays and sizing.
 */
package com.veltavo.olof.dispatcher

import com.veltavo.olof.api.ApiResult
import com.veltavo.olof.api.LogApi
import com.veltavo.olof.dispatcher.ManageBacklogUseCase.BacklogAction
import com.veltavo.olof.dispatcher.ManageBacklogUseCase.BacklogUpdate
import com.veltavo.olof.models.LogCategory
import com.veltavo.olof.system.SystemLog
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class DispatcherPipeline internal constructor(
    logs: Observable<Dispatch>,
    api: LogApi,
    useCases: BacklogDispatchUseCase
) : BacklogDispatchUseCase by useCases {

    /**
     * Serves both as a source of backlog actions and as the sink for dispatchBatches, which closes
     * the loop.
     */
    private val requests: PublishSubject<BacklogAction.RequestBatch> = PublishSubject.create()
    /**
     * share makes one API call per request, even though extractDispatches, createDelays and
     * computeBatchSize each subscribe to pairs.
     */
    private val pairs: Observable<Pair<List<com.veltavo.olof.dispatcher.Dispatch>, ApiResult>> =
        requests.flatMapSingle { batch: BacklogAction.RequestBatch ->
            sendBatch(api, batch)
        }.share()

    /**
     * Shared so that dispatchBatches and observeResults both read a single backlog pipeline
     * instead of each running updateBacklog separately.
     */
    private val backlog: Observable<BacklogUpdate> = updateBacklog(
        Observable.merge(
            logs.map(::toAddAction),
            pairs.extractDispatches().map(::toRequeueAction),
            requests
        )
    ).share()

    val results: Observable<SystemLog<LogCategory>> = backlog.observeResults()

    // Observe results forever and pump backlog.
    init {
        // Subscribing at construction starts the whole cycle, and the returned subscription is
        // never disposed.
        dispatchBatches(
            backlog,
            pairs.map(::apiResultOf).createDelays(),
            pairs.computeBatchSize()
        ).map(
            ::toRequestBatch
        ).subscribe(requests)
    }

    private fun toAddAction(dispatch: Dispatch) =
        BacklogAction.Add(dispatch)

    private fun toRequeueAction(dispatches: List<Dispatch>) =
        BacklogAction.Requeue(dispatches)

    private fun apiResultOf(pair: Pair<List<Dispatch>, ApiResult>): ApiResult {
        return pair.second
    }

    private fun toRequestBatch(batchSize: Int): BacklogAction.RequestBatch {
        return BacklogAction.RequestBatch(batchSize)
    }

    private fun sendBatch(api: LogApi, batch: BacklogAction.RequestBatch): Single<Pair<List<com.veltavo.olof.dispatcher.Dispatch>, ApiResult>> =
        batch.batchResults.flatMap { sendLogs(api, it) }

    private fun sendLogs(api: LogApi, logs: List<Dispatch>): Single<Pair<List<Dispatch>, ApiResult>> {
        // An empty batch skips the network and counts as SUCCESS, so the loop keeps cycling.
        return if (logs.isEmpty()) {
            Single.just(logs to ApiResult.SUCCESS)
        } else {
            api.dispatchLogs(logs)
                .map { pairWithResult(logs, it) }
        }
    }

    private fun pairWithResult(logs: List<com.veltavo.olof.dispatcher.Dispatch>, result: ApiResult): Pair<List<com.veltavo.olof.dispatcher.Dispatch>, ApiResult> =
        logs to result
}

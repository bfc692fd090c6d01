/*
 * Applies each incoming backlog action to the queue one at a time and turns it into a
 * BacklogUpdate. Adds and requeues write to the queue, then trim it whenever the resulting size
 * has reached capacity. A batch request removes a batch, hands its dispatches to the requester's
 * own subscriber and emits an update with zero as its dropped count. Because concatMapSingle waits
 * for each action's Single to finish before starting the next, queue operations never interleave.
 */
package com.veltavo.olof.dispatcher.usecases

import com.veltavo.olof.dispatcher.Dispatch
import com.veltavo.olof.dispatcher.DispatchQueue
import com.veltavo.olof.dispatcher.ManageBacklogUseCase
import com.veltavo.olof.dispatcher.ManageBacklogUseCase.BacklogAction
import com.veltavo.olof.dispatcher.ManageBacklogUseCase.BacklogUpdate
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import kotlin.math.roundToInt

/**
 * "ManageBacklogUseCase" implementation that handles backlog IO and capacity enforcement.
 */
class BacklogOverflowUseCase(
    private val backlog: DispatchQueue,
    private val maxBacklogCapacity: Int,
    percentToDropWhenBacklogFull: Double
) : ManageBacklogUseCase {

    /**
     * Extra margin dropped beyond the overflow, e.g. capacity 100 at 0.1 gives 10.
     */
    private val maxDropCount: Int

    init {
        // Together with the next check this limits the fraction to the range above 0.0 up to 1.0,
        // throwing IllegalStateException otherwise.
        check(percentToDropWhenBacklogFull <= 1.0) { "Fraction of messages to drop when backlog is full must be less than 1.0" }
        check(percentToDropWhenBacklogFull > 0.0) { "Fraction of messages to drop when backlog is full must be greater than 0.0" }
        // Rounds half up, so capacity 15 at 0.1 (1.5) drops 2.
        maxDropCount = (maxBacklogCapacity * percentToDropWhenBacklogFull).roundToInt()
    }

    override fun updateBacklog(incoming: Observable<BacklogAction>): Observable<BacklogUpdate> {
        return incoming.concatMapSingle { mail ->
            when (mail) {
                is BacklogAction.Add -> backlog.enqueue(mail.dispatch)
                    .withBacklogSize()
                    .map { it.toSuccessResult() }

                is BacklogAction.Requeue -> backlog.enqueueAll(mail.dispatches)
                    .withBacklogSize()
                    .map { it.toFailureResult() }

                // The taken batch is shared between the batch subscriber and the returned update.
                is BacklogAction.RequestBatch -> backlog.takeBatch(mail.batchSize).cache().let { sharedPairs ->
                    sharedPairs.map { it.extractBacklog() }.subscribe(mail.batchResults)
                    // The emitted update carries the batch result's Int with zero in place of a
                    // drop count.
                    sharedPairs.map { it.toDroppedResult() }
                }
            }
        }
    }

    private fun Single<Int>.withBacklogSize(): Single<Pair<Int, Int>> =
        flatMap { dropOverflow(it) }

    /**
     * Receives the size after an enqueue and decides whether the queue must shrink.
     */
    private fun dropOverflow(backlogSize: Int): SingleSource<Pair<Int, Int>> {
        return if (backlogSize >= maxBacklogCapacity) {
            // Removes the overflow plus the margin, e.g. size 103, capacity 100, margin 10 drops
            // 13, leaving 90 so several adds fit before the next trim.
            val numToDrop = backlogSize - maxBacklogCapacity + maxDropCount
            backlog.drop(numToDrop)
        } else Single.just(0 to backlogSize)
    }

    /**
     * Each helper passes the pair's second value, then its first, into BacklogUpdate.
     */
    companion object {
        private fun Pair<List<Dispatch>, Int>.extractBacklog(): List<Dispatch> = first
        private fun Pair<Int, Int>.toFailureResult(): BacklogUpdate = BacklogUpdate(second, first)
        private fun Pair<Int, Int>.toSuccessResult(): BacklogUpdate = BacklogUpdate(second, first)
        private fun Pair<List<Dispatch>, Int>.toDroppedResult(): BacklogUpdate = BacklogUpdate(second, 0)
    }
}

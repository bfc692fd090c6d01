package com.veltavo.olof.dispatcher.usecases

import com.veltavo.olof.common.toTimer
import com.veltavo.olof.dispatcher.BatchDispatcher
import com.veltavo.olof.dispatcher.BatchSizer
import com.veltavo.olof.dispatcher.ManageBacklogUseCase
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single

/**
 * Waits for each delay, then races several conditions against the backlog size and emits the
 * current maximum batch size once any of them wins.
 */
internal class BacklogBatchSizer(
    batchIntervalMs: Long,
    batchGracePeriodMs: Long,
    timerScheduler: Scheduler
) : BatchDispatcher {

    /**
     * Fires the grace period before the full interval, so a batch can be closed and settled by the
     * time the interval would end.
     */
    private val minIntervalTimer = (batchIntervalMs - batchGracePeriodMs).toTimer(timerScheduler)
    private val batchIntervalTimer = batchIntervalMs.toTimer(timerScheduler)
    private val graceTimer = batchGracePeriodMs.toTimer(timerScheduler)

    /** Emits the first backlog size of at least [min], or 0 if the backlog completes before that. */
    private fun sizeReached(backlog: Observable<Int>, min: Int): Single<Int> {
        return backlog.filter { it >= min }.first(0)
    }

    /** Once [sizeSingle] emits, waits until the backlog has gone a full grace period without a new update. */
    private fun backlogTimeReached(sizeSingle: Single<Int>, backlog: Observable<Int>): Single<Int> = sizeSingle.flatMap {
        // Each backlog update restarts the grace timer, so this only emits after a quiet grace
        // period; the emitted value is the timer tick, not a size.
        backlog.switchMapSingle { graceTimer }.map(Long::toInt).first(0)
    }

    override fun dispatchBatches(
        backlog: Observable<ManageBacklogUseCase.BacklogUpdate>,
        delays: Observable<Single<Long>>,
        batchSize: Observable<BatchSizer.BatchSize>
    ): Observable<Int> {
        // Shared so the many sizeReached subscriptions below reuse one upstream subscription
        // instead of each re-subscribing to the backlog.
        val backlogShared = backlog.map { it.size }.share()

        return delays
            .switchMapSingle { it }
            .withLatestFrom(backlogShared.startWith(0), batchSize) { delayDuration, initialSize, (targetSize, maxSize) ->
                val backlogWithInitial = backlogShared.startWith(initialSize)

                // Whichever branch emits first wins and the rest are disposed; the winner's value
                // is discarded in favour of maxSize.
                Single.amb(
                    listOf(
                        // If the last request had a delay AND the queue was full, short-circuit batch interval
                        if (delayDuration > 0 && initialSize >= targetSize) {
                            // After a delayed request with a full backlog, dispatch at once
                            // instead of waiting out another interval.
                            Single.just(initialSize)
                        } else {
                            // Never emits, so amb ignores this branch when the short-circuit
                            // doesn't apply.
                            Single.never()
                        },
                        backlogTimeReached(
                            Single.amb(
                                listOf(
                                    // As soon as target size is reached
                                    sizeReached(backlogWithInitial, targetSize),

                                    // as long as minimum size is reached after minimum interval, which is configured just a bit
                                    // shorter than the send interval
                                    minIntervalTimer.zipWith(sizeReached(backlogWithInitial, 1)) { _, size -> size },
                                )
                            ),
                            backlogWithInitial
                        ),
                        // If the batch interval has elapsed and we got at least one item, dispatch it regardless of backlog
                        // size - this guarantees events will never hang around for too long
                        sizeReached(backlogWithInitial, 1)
                            .flatMap {
                                // The interval timer starts only once at least one item is
                                // present, not when the delay ends.
                                batchIntervalTimer
                            },
                        // As soon as the maximum size is reached
                        sizeReached(backlogWithInitial, maxSize)
                    )
                ).map { maxSize }
            }.flatMapSingle { it }
    }
}

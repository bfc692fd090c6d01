package com.veltavo.olof.dispatcher.usecases

import com.veltavo.olof.dispatcher.ManageBacklogUseCase
import com.veltavo.olof.dispatcher.ResultObserver
import com.veltavo.olof.models.LogCategory
import com.veltavo.olof.system.SystemLog
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Handles producing logs so we can see when or if we're seeing significant pressure on the backlog.
 */
internal class BacklogMonitor(
    private val maxBacklogCapacity: Int,
    backlogBloatThresholdPercent: Double,
    private val backlogBloatPollingIntervalMs: Long,
    private val timerScheduler: Scheduler
) : ResultObserver {

    /** Calculates the backlog size that should be considered bloated **/
    private val bloatThreshold: Int = (backlogBloatThresholdPercent * maxBacklogCapacity).roundToInt()

    /**
     * Merges overflow logs, which are emitted per update, with bloat logs, which are emitted per
     * poll.
     */
    override fun Observable<ManageBacklogUseCase.BacklogUpdate>.observeResults(): Observable<SystemLog<LogCategory>> = Observable.merge(
        overflowLogs(),
        bloatLogs(this)
    )

    // Separate function to poll the queue at a fixed interval and log when its size reaches the bloat threshold.
    private fun bloatLogs(backlog: Observable<ManageBacklogUseCase.BacklogUpdate>): Observable<QueueBloatLog> = Observable
        .interval(backlogBloatPollingIntervalMs, TimeUnit.MILLISECONDS, timerScheduler)
        .withLatestFrom(backlog) { _, backlogUpdate -> backlogUpdate }
        .filter {
            // Fires on every poll while the backlog stays at or above the threshold, so sustained
            // bloat logs repeatedly.
            it.size >= bloatThreshold
        }
        .map {
            QueueBloatLog(bloatThreshold, it.size)
        }

    private fun Observable<ManageBacklogUseCase.BacklogUpdate>.overflowLogs(): Observable<QueueOverflowLog> = filter {
        // Only updates that actually dropped events produce an overflow log.
        it.dropped > 0
    }.map {
        QueueOverflowLog(it.dropped, maxBacklogCapacity)
    }
}

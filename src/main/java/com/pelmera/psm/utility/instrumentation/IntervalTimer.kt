/*
 * Runs a coroutine loop on the given scope and dispatcher that waits the interval, then emits on
 * ticks and calls onTick, until it is cancelled. Each start call cancels the previous job before
 * launching a new one. The state becomes RUNNING once the loop begins.
 */
package com.pelmera.psm.utility.instrumentation

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class IntervalTimer(
    private val sdkScope: CoroutineScope,
    interval: Int?,
    startImmediately: Boolean = true,
    private val onTick: (() -> Unit)? = null,
    private val onFinish: (() -> Unit)? = null,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {

    private val tickFlow = MutableSharedFlow<Unit>()
    val ticks: SharedFlow<Unit> = tickFlow.asSharedFlow()
    private val stateFlow = MutableStateFlow(TimerState.STOPPED)
    val state: StateFlow<TimerState> = stateFlow.asStateFlow()

    private var job: Job = Job()
    private var intervalMillis = 0

    init {
        setInterval(interval = interval)

        if (startImmediately) {
            start()
        }
    }

    fun setInterval(interval: Int?) {
        // Seconds become milliseconds, and null, zero or negative input falls back to 30 seconds:
        // setInterval(5) gives 5000, and setInterval(-1) gives 30000.
        intervalMillis = 1000 * (if ((interval != null) && (interval > 0)) interval else 30)
    }

    fun start() {
        job.cancel()

        job = sdkScope.launch(dispatcher) {
            stateFlow.value = TimerState.RUNNING

            while (isActive) {
                delay(intervalMillis.toLong())

                // With no replay or buffer, emit suspends until every current collector takes the
                // tick. It returns at once when nothing collects.
                tickFlow.emit(Unit)

                onTick?.invoke()
            }
        }
    }
}

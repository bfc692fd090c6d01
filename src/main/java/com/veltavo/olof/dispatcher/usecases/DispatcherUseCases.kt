package com.veltavo.olof.dispatcher.usecases

import com.veltavo.olof.dispatcher.BacklogDispatchUseCase
import com.veltavo.olof.dispatcher.BatchDispatcher
import com.veltavo.olof.dispatcher.BatchSizer
import com.veltavo.olof.dispatcher.DelayProvider
import com.veltavo.olof.dispatcher.DispatchExtractor
import com.veltavo.olof.dispatcher.ManageBacklogUseCase
import com.veltavo.olof.dispatcher.ResultObserver

/**
 * Simple passthrough helper that allows the linking of many component dependencies into
 * a single value (aka the world's lamest service locator)
 */
internal class DispatcherUseCases(
    private val manageBacklogUseCase: ManageBacklogUseCase,
    private val requestBatchesUseCase: BatchDispatcher,
    private val delayRequestsAfterApiCallUseCase: DelayProvider,
    private val requeueFailedBatchesUseCase: DispatchExtractor,
    private val adjustBatchSizeUseCase: BatchSizer,
    private val sendBacklogSystemLogsUseCase: ResultObserver,
) : BacklogDispatchUseCase,
    ManageBacklogUseCase by manageBacklogUseCase,
    BatchDispatcher by requestBatchesUseCase,
    DelayProvider by delayRequestsAfterApiCallUseCase,
    DispatchExtractor by requeueFailedBatchesUseCase,
    BatchSizer by adjustBatchSizeUseCase,
    ResultObserver by sendBacklogSystemLogsUseCase

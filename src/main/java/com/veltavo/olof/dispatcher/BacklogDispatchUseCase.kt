package com.veltavo.olof.dispatcher

/**
 * Every step the dispatcher pipeline runs, in one value.
 */
interface BacklogDispatchUseCase :
    ManageBacklogUseCase,
    BatchDispatcher,
    DelayProvider,
    DispatchExtractor,
    BatchSizer,
    ResultObserver

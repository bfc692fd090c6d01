package com.veltavo.adtech.branelio.module

import com.veltavo.adtech.common.models.branelio.BraneLioError
import com.veltavo.adtech.core.modules.events.AdEvent.AdInteractiveErrorEvent
import com.veltavo.adtech.core.modules.events.BaseEvent
import io.reactivex.Observable

/**
 * Only interactive ad errors whose exception is a BraneLioError pass through; all other events
 * are dropped.
 */
fun Observable<BaseEvent>.ofBraneLioErrors(): Observable<BraneLioModuleEvent.BraneLioErrorEvent> =
    ofType(AdInteractiveErrorEvent::class.java)
        .filter(::isBraneLioTrigger)
        .map(::toBraneLioError)

fun isBraneLioTrigger(
    event: AdInteractiveErrorEvent,
) = event.exception is BraneLioError

/**
 * The cast only holds because isBraneLioTrigger runs first; calling this directly on another
 * exception type throws ClassCastException.
 */
fun toBraneLioError(
    event: AdInteractiveErrorEvent,
) = BraneLioModuleEvent.BraneLioErrorEvent(
    cause = event.exception as BraneLioError,
    trigger = event
)

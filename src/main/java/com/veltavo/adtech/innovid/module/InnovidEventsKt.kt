/*
 * Narrows a general event stream to interactive-ad errors that carry an InnovidException and wraps
 * each one in InnovidErrorEventImpl, in that order.
 */
package com.veltavo.adtech.innovid.module

import com.veltavo.adtech.common.models.innovid.InnovidException
import com.veltavo.adtech.core.modules.events.AdEvent.AdInteractiveErrorEvent
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.innovid.module.InnovidEvent.InnovidErrorEventImpl
import io.reactivex.Observable

fun Observable<BaseEvent>.filterInnovidErrors(): Observable<InnovidErrorEventImpl> =
    ofType(AdInteractiveErrorEvent::class.java)
        .filter { it.isInnovidError() }
        .map { it.toInnovidErrorEvent() }

private fun AdInteractiveErrorEvent.isInnovidError() =
    exception is InnovidException

/**
 * The cast holds because filterInnovidErrors calls this only after isInnovidError has passed.
 */
private fun AdInteractiveErrorEvent.toInnovidErrorEvent() =
    InnovidErrorEventImpl(exception as InnovidException, this@toInnovidErrorEvent)

/*
 * Casts the value held in a Maybe.Some to a module event, so that map can run after ofType has
 * dropped the empty Maybes.
 */
package com.veltavo.adtech.eventstream.module.observables

import com.veltavo.adtech.common.Maybe
import com.veltavo.adtech.eventstream.module.EventStreamModule
import io.reactivex.functions.Function

internal object AdEventOptionalValueMapper : Function<Maybe.Some<*>, EventStreamModule.ModuleEvent> {
    override fun apply(value: Maybe.Some<*>): EventStreamModule.ModuleEvent {
        return value.value as EventStreamModule.ModuleEvent
    }
}

package com.veltavo.adtech.eventstream.module.observables

import com.veltavo.adtech.common.OptionalResult
import com.veltavo.adtech.eventstream.module.EventStreamModule
import io.reactivex.functions.Function

/**
 * The cast assumes every Some reaching here wraps an output event; any other value throws a
 * ClassCastException.
 */
internal object AdEventOptionalValueMapper : Function<OptionalResult.Some<*>, EventStreamModule.EventsModuleOutputEvent> {
    override fun apply(value: OptionalResult.Some<*>): EventStreamModule.EventsModuleOutputEvent {
        return value.value as EventStreamModule.EventsModuleOutputEvent
    }
}

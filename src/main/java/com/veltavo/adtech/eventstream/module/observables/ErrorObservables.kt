package com.veltavo.adtech.eventstream.module.observables

import com.veltavo.adtech.branelio.events.BraneLioErrorOutputEvent
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.InteractiveAdErrorEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.eventstream.models.ErrorSchema
import com.veltavo.adtech.eventstream.module.EventStreamModule
import com.veltavo.adtech.eventstream.module.helpers.ErrorEventMapper
import com.veltavo.adtech.pauseads.legacy.events.PauseAdErrorOutputEvent
import com.veltavo.adtech.verizon.ping.module.PingModule

import io.reactivex.Observable

/**
 * Player errors come from the input stream; every other error type comes from module output.
 */
private fun Observable<BaseEvent>.playerErrors(errorEventMapper: ErrorEventMapper) =
    ofType(PlaybackEvent.PlayerErrorEvent::class.java).map { errorEventMapper.makePlayerErrorEvent(it) }

private fun Observable<Any>.braneLioErrors(errorEventMapper: ErrorEventMapper) =
    ofType(BraneLioErrorOutputEvent::class.java).map {
        errorEventMapper.toErrorEvent(it, ErrorSchema.ErrorType.BRIGHT_LINE, ErrorSchema.Code.BRIGHT_LINE)
    }

private fun Observable<Any>.pauseAdErrors(errorEventMapper: ErrorEventMapper) =
    ofType(PauseAdErrorOutputEvent::class.java).map {
        errorEventMapper.toErrorEvent(it, ErrorSchema.ErrorType.PAUSE_AD, ErrorSchema.Code.PAUSE_AD)
    }

private fun Observable<Any>.interactiveAdErrors(errorEventMapper: ErrorEventMapper) =
    ofType(InteractiveAdErrorEvent::class.java).map {
        errorEventMapper.toErrorEvent(it, ErrorSchema.ErrorType.INTERACTIVE_AD, ErrorSchema.Code.INTERACTIVE_AD)
    }

private fun Observable<Any>.pingErrors(errorEventMapper: ErrorEventMapper) =
    ofType(PingModule.PingModuleOutputEvent.PingErrorResponse::class.java).map {
        errorEventMapper.toErrorEvent(it, ErrorSchema.ErrorType.PING, ErrorSchema.Code.PING)
    }

/**
 * Produces one error stream from four output sources and one input source, each mapped with its
 * own ErrorType and Code.
 */
fun mergeErrorEvents(
    moduleInputEvents: Observable<BaseEvent>,
    moduleOutputEvents: Observable<Any>,
    errorEventMapper: ErrorEventMapper
): Observable<EventStreamModule.ModuleEvent.ErrorEvent> {
    // share() lets the four output filters use one upstream subscription instead of subscribing
    // four times.
    val sharedOutputEvents = moduleOutputEvents.share()

    // merge interleaves errors in arrival order and ends with an error as soon as any source
    // errors.
    return Observable.merge(
        listOf(
            sharedOutputEvents.pauseAdErrors(errorEventMapper),
            sharedOutputEvents.braneLioErrors(errorEventMapper),
            sharedOutputEvents.interactiveAdErrors(errorEventMapper),
            sharedOutputEvents.pingErrors(errorEventMapper),
            moduleInputEvents.playerErrors(errorEventMapper)
        )
    )
}

/*
 * Collects errors from several modules into one stream of event-stream error events. Output events
 * are shared and split by type into pause ad, BraneLio, interactive ad and ping errors, each
 * mapped with a fixed error type and source. Player errors come from the input events instead.
 */
package com.veltavo.adtech.eventstream.module.observables

import com.veltavo.adtech.branelio.events.BraneLioEvent
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.innovid.events.InnovidError
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.eventstream.models.ErrorEvent as ErrorSchema
import com.veltavo.adtech.eventstream.module.EventStreamModule
import com.veltavo.adtech.eventstream.module.helpers.ErrorEventMapper
import com.veltavo.adtech.pauseads.legacy.events.PauseAdWarningEvent
import com.veltavo.adtech.verizon.ping.module.PingModule

import io.reactivex.Observable

/**
 * Only player error events from the input are kept, and each goes through the mapper's
 * player-error conversion instead of the generic toErrorEvent.
 */
private fun Observable<BaseEvent>.playerErrors(errorEventMapper: ErrorEventMapper) =
    ofType(PlaybackEvent.PlayerErrorEvent::class.java).map { errorEventMapper.toPlayerError(it) }

private fun Observable<Any>.braneLioErrors(errorEventMapper: ErrorEventMapper) =
    ofType(BraneLioEvent::class.java).map {
        errorEventMapper.toErrorEvent(it, ErrorSchema.ErrorType.BRIGHT_LINE, ErrorSchema.ErrorSource.BRIGHT_LINE)
    }

private fun Observable<Any>.pauseAdErrors(errorEventMapper: ErrorEventMapper) =
    ofType(PauseAdWarningEvent::class.java).map {
        errorEventMapper.toErrorEvent(it, ErrorSchema.ErrorType.PAUSE_AD, ErrorSchema.ErrorSource.PAUSE_AD)
    }

private fun Observable<Any>.interactiveAdErrors(errorEventMapper: ErrorEventMapper) =
    ofType(InnovidError::class.java).map {
        errorEventMapper.toErrorEvent(it, ErrorSchema.ErrorType.INTERACTIVE_AD, ErrorSchema.ErrorSource.INTERACTIVE_AD)
    }

private fun Observable<Any>.pingErrors(errorEventMapper: ErrorEventMapper) =
    ofType(PingModule.PingModuleOutputEvent.PingErrorResponse::class.java).map {
        errorEventMapper.toErrorEvent(it, ErrorSchema.ErrorType.PING, ErrorSchema.ErrorSource.PING)
    }

internal fun mergeErrorEvents(
    moduleInputEvents: Observable<BaseEvent>,
    moduleOutputEvents: Observable<Any>,
    errorEventMapper: ErrorEventMapper
): Observable<EventStreamModule.ModuleEvent.ErrorEvent> {
    // share() lets the four output branches use one upstream subscription instead of subscribing
    // to moduleOutputEvents four times. The input stream feeds a single branch, so it is not
    // shared.
    val sharedOutputEvents = moduleOutputEvents.share()

    // Mapped events pass through in the order they arrive, and an error from any branch ends the
    // merged stream.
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

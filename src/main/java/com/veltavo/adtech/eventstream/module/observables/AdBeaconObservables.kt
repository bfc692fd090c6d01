/*
 * Converts beacon sent and acknowledged events from the module output stream into ModuleEvents.
 * Each kind has its own branch: the stream is narrowed by type, then an AdEventMapper extension
 * picks a mapper method by the concrete event subtype. Only results wrapped as Maybe.Some pass,
 * and they are unwrapped before the two branches are merged. Events of other types, or of subtypes
 * the extensions do not handle, produce no output.
 */
package com.veltavo.adtech.eventstream.module.observables

import com.veltavo.adtech.common.Maybe
import com.veltavo.adtech.common.toMaybe
import com.veltavo.adtech.core.modules.events.BeaconAcknowledgedEvent
import com.veltavo.adtech.core.modules.events.BeaconSentEvent
import com.veltavo.adtech.eventstream.models.BeaconEvent.BeaconAction
import com.veltavo.adtech.eventstream.module.EventStreamModule.ModuleEvent
import com.veltavo.adtech.eventstream.module.helpers.AdEventMapper
import com.veltavo.adtech.freewheel.videoview.events.VideoViewBeaconDispatchEvent
import com.veltavo.adtech.freewheel.videoview.events.VideoViewBeaconRequestEvent
import com.veltavo.adtech.pauseads.legacy.events.PauseAdBeaconEvent
import com.veltavo.adtech.pauseads.legacy.events.PauseAdErrorEvent
import com.veltavo.adtech.ssaibeaconing.events.SsaiAdBeaconAcknowledgedEvent
import com.veltavo.adtech.ssaibeaconing.events.SsaiAdBeaconSentEvent
import com.veltavo.adtech.ssaibeaconing.events.SsaiAdBreakBeaconAcknowledgedEvent
import com.veltavo.adtech.ssaibeaconing.events.SsaiAdBreakBeaconSentEvent
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * The result carries SENT outputs and ACKNOWLEDGED outputs interleaved in arrival order.
 */
internal fun toBeaconOutputEvents(
    moduleOutputEvents: Observable<Any>,
    mapper: AdEventMapper,
): Observable<ModuleEvent> {
    // Both branches subscribe to moduleOutputEvents separately, because nothing is shared, so each
    // upstream subscription side effect happens twice.
    val beaconEvents = moduleOutputEvents
        .ofType(BeaconSentEvent::class.java)
        .map { mapper.toBeaconOutput(it) }
        .ofType(Maybe.Some::class.java)
        .map(BeaconOutputUnwrapper)
    val ackEvents = moduleOutputEvents
        .ofType(BeaconAcknowledgedEvent::class.java)
        .map { mapper.toAckOutput(it) }
        .ofType(Maybe.Some::class.java)
        .map(AckOutputUnwrapper)
    // The merge completes only after both branches complete, and an error in either branch ends
    // the merged stream.
    return Observable.merge(beaconEvents, ackEvents)
}

/**
 * The cast holds because the values come from toBeaconOutput, whose result type is
 * Maybe<ModuleEvent>.
 */
private object BeaconOutputUnwrapper : Function<Maybe.Some<*>, ModuleEvent> {
    override fun apply(it: Maybe.Some<*>): ModuleEvent {
        return it.value as ModuleEvent
    }
}

/**
 * Same cast as BeaconOutputUnwrapper, applied to values from toAckOutput.
 */
private object AckOutputUnwrapper : Function<Maybe.Some<*>, ModuleEvent> {
    override fun apply(it: Maybe.Some<*>): ModuleEvent {
        return it.value as ModuleEvent
    }
}

/**
 * Each of the four sent subtypes goes to the matching mapper method with the action SENT. Any
 * other subtype gives null, so it never becomes a Maybe.Some.
 */
private fun AdEventMapper.toBeaconOutput(beaconEvent: BeaconSentEvent): Maybe<ModuleEvent> {
    val action = BeaconAction.SENT
    val beaconOutput = when (beaconEvent) {
        is SsaiAdBeaconSentEvent -> this.toAdEvent(beaconEvent.beacon, beaconEvent.adEvent, action)
        is SsaiAdBreakBeaconSentEvent ->
            this.toAdBreakEvent(beaconEvent.beacon, beaconEvent.adBreakEvent, action)
        is VideoViewBeaconDispatchEvent ->
            this.toFreewheelEvent(beaconEvent.beacon, beaconEvent.progressEvent, action)
        is PauseAdBeaconEvent ->
            this.toPauseAdEvent(beaconEvent.beacon, beaconEvent.sourceEvent, action)
        else -> null
    }
    return beaconOutput.toMaybe()
}

/**
 * VideoViewBeaconRequestEvent and PauseAdErrorEvent are treated as acknowledgments here and tagged
 * ACKNOWLEDGED, alongside the two SSAI acknowledgment subtypes.
 */
private fun AdEventMapper.toAckOutput(ackEvent: BeaconAcknowledgedEvent): Maybe<ModuleEvent> {
    val action = BeaconAction.ACKNOWLEDGED
    val ackOutput = when (ackEvent) {
        is SsaiAdBeaconAcknowledgedEvent ->
            this.toAdEvent(ackEvent.beacon, ackEvent.adEvent, action)
        is SsaiAdBreakBeaconAcknowledgedEvent ->
            this.toAdBreakEvent(ackEvent.beacon, ackEvent.adBreakEvent, action)
        is VideoViewBeaconRequestEvent ->
            this.toFreewheelEvent(ackEvent.beacon, ackEvent.progressEvent, action)
        is PauseAdErrorEvent ->
            this.toPauseAdEvent(ackEvent.beacon, ackEvent.sourceEvent, action)
        else -> null
    }
    return ackOutput.toMaybe()
}

/*
 * Publishes each log call as a Dispatch on a stream. The event is mapped to an envelope by the
 * delegated mapper, encoded by the delegated serializer, then paired with a priority.
 */
package com.veltavo.olof.logger

import com.veltavo.olof.LogEvent
import com.veltavo.olof.LogPriority
import com.veltavo.olof.Logger
import com.veltavo.olof.dispatcher.Dispatch
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Entry point for generating log data to send to a remote endpoint.
 */
class RemoteLogPublisher(
    private val defaultPriority: LogPriority,
    private val json: Json,
    mapper: LogEnvelopeMapper,
    serializer: LogSerializer
) : Logger, LogEnvelopeMapper by mapper, LogSerializer by serializer {

    /**
     * A PublishSubject only delivers to current subscribers, so dispatches logged before anyone
     * subscribes to the stream are lost.
     */
    private val subject = PublishSubject.create<Dispatch>()

    /**
     * Stream of results for remote logging endpoint.
     */
    val stream: Observable<Dispatch> = subject

    override fun <T : Any> log(
        contextSerializer: KSerializer<T>,
        payload: LogEvent<T>
    ) {
        val result = payload.mapToEnvelope().serialize(contextSerializer)
        val dispatch = Dispatch(payload.resolvePriority(), result)
        subject.onNext(dispatch)
    }

    /**
     * An event without its own priority uses the constructor's default.
     */
    private fun LogEvent<*>.resolvePriority(): Int = (priority ?: defaultPriority).priority
}

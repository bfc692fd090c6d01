/*
 * Turns three streams of system logs, each carrying a different data type, into one merged stream
 * of dispatches. Each log is mapped to an envelope and then serialized with the serializer for its
 * data type. Both steps go through interfaces that the class delegates to the use cases it is
 * given. Each result is wrapped in a Dispatch at normal priority.
 */
package com.veltavo.olof.system

import com.veltavo.olof.LogPriority
import com.veltavo.olof.SerializableConfig
import com.veltavo.olof.api.LaaSApiErrorResponse
import com.veltavo.olof.dispatcher.Dispatch
import com.veltavo.olof.models.LogCategory
import io.reactivex.Observable
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

internal class SystemLogDispatcher(
    initializationLogs: Observable<SystemLog<SerializableConfig>>,
    backlogSystemLogs: Observable<SystemLog<LogCategory>>,
    apiErrorLogs: Observable<SystemLog<LaaSApiErrorResponse>>,
    private val json: Json,
    private val mapSystemLogToGlobalEnvelopeUseCase: MapSystemLogToGlobalEnvelopeUseCase,
    private val serializeGlobalEnvelopWithLoggerInfoUseCase: SerializeGlobalEnvelopeUseCase,
) : DispatchSource, MapSystemLogToGlobalEnvelopeUseCase by mapSystemLogToGlobalEnvelopeUseCase, SerializeGlobalEnvelopeUseCase by serializeGlobalEnvelopWithLoggerInfoUseCase {

    override val dispatches: Observable<Dispatch>

    init {
        val serializableConfigDispatches: Observable<Dispatch> = initializationLogs.map {
            with(json.serializersModule.serializer<SerializableConfig>()) {
                // it() calls the delegated mapping operator on the log. The resulting envelope is
                // then invoked with this, the serializer from the enclosing with, which produces
                // the serialized string.
                Dispatch(LogPriority.NORMAL.priority, serializedGlobalEnvelope = it()(this))
            }
        }

        val categoryDispatches: Observable<Dispatch> = backlogSystemLogs.map {
            with(json.serializersModule.serializer<LogCategory>()) {
                Dispatch(LogPriority.NORMAL.priority, serializedGlobalEnvelope = it()(this))
            }
        }

        val errorResponseDispatches: Observable<Dispatch> = apiErrorLogs.map {
            with(json.serializersModule.serializer<LaaSApiErrorResponse>()) {
                Dispatch(LogPriority.NORMAL.priority, serializedGlobalEnvelope = it()(this))
            }
        }

        // merge passes events on in the order they arrive; an error from any source ends the
        // merged stream.
        dispatches = Observable.merge(serializableConfigDispatches, categoryDispatches, errorResponseDispatches)
    }
}

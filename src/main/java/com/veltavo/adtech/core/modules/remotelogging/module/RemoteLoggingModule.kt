/*
 * Turns the coordinator's LoadedInitStreamData events into INFO lifecycle logs sent to the remote
 * logger. Each event is mapped to a SessionMetadataEvent that carries a redacted copy of the
 * session metadata, then pushed into outputEvents. An internal subscriber on outputEvents passes
 * it to RemoteLogger.logWithData, and other modules can observe the same stream. Both
 * subscriptions share one CompositeDisposable, so release() completes the stream and then tears
 * them down.
 */
package com.veltavo.adtech.core.modules.remotelogging.module

import com.veltavo.adtech.common.extensions.addTo
import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.events.LoadedInitStreamData
import com.veltavo.adtech.core.modules.remotelogging.models.LoggableSessionMetadata
import com.veltavo.adtech.core.modules.remotelogging.module.RemoteLoggingModule.RemoteLoggerOutputEvent.SessionMetadataEvent
import com.veltavo.adtech.core.modules.remotelogging.usecases.LoggableMetadataMapper
import com.veltavo.adtech.core.remotelogging.RemoteLogger
import com.veltavo.adtech.core.remotelogging.models.AdTechRemoteLog
import com.veltavo.adtech.core.remotelogging.models.RemoteLogLevel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

internal class RemoteLoggingModule(
    remoteLogger: RemoteLogger,
    coordinatorApi: CoordinatorApi,
    private val sanitizeSessionMetadataUseCase: LoggableMetadataMapper = LoggableMetadataMapper(),
) : Module<RemoteLoggingModule.RemoteLoggerOutputEvent> {

    /**
     * Shared output stream that the coordinator subscription feeds and that both the internal
     * logging subscriber and observe() callers read; as a PublishSubject it gives late subscribers
     * no earlier events.
     */
    private val outputEvents = PublishSubject.create<RemoteLoggerOutputEvent>()
    private val disposables = CompositeDisposable()

    init {
        // This subscription is added to disposables; it forwards coordinator events, errors and
        // completion into outputEvents until release().
        coordinatorApi.events()
            .ofType(LoadedInitStreamData::class.java)
            .map(::mapToSessionMetadataEvent)
            .subscribe({ outputEvents.onNext(it) }, { outputEvents.onError(it) }, { outputEvents.onComplete() })
            .addTo(disposables)
        // Logs each event as it is emitted, so logging happens whether or not anyone else observes
        // the module.
        outputEvents.subscribe {
            logSessionMetadata(remoteLogger, it)
        }.addTo(disposables)
    }

    /**
     * The message is null, and the category and type come from the companion constants. The
     * redacted copy becomes the log data, while the unredacted SessionMetadata is passed along as
     * the session.
     */
    private fun mapToSessionMetadataEvent(event: LoadedInitStreamData): SessionMetadataEvent =
        SessionMetadataEvent(
            AdTechRemoteLog(level = RemoteLogLevel.INFO, message = null, category = LIFECYCLE_CATEGORY, type = INITIALIZE_EVENT),
            toLoggableSessionMetadata(event.sessionMetadata),
            event.sessionMetadata,
        )

    private fun logSessionMetadata(
        remoteLogger: RemoteLogger,
        event: RemoteLoggerOutputEvent,
    ) {
        // Only SessionMetadataEvent is handled, so a new RemoteLoggerOutputEvent subtype needs its
        // own branch here to be logged.
        when (event) {
            is SessionMetadataEvent -> {
                remoteLogger.logWithData(
                    log = event.adTechRemoteLog,
                    data = event.remoteLogData,
                    dataSerializer = LoggableSessionMetadata.serializer(),
                    session = event.session,
                )
            }
        }
    }

    /**
     * The mapper's conversions are member extensions, so with() brings them into scope.
     */
    fun toLoggableSessionMetadata(sessionMetadata: SessionMetadata) = with(sanitizeSessionMetadataUseCase) { sessionMetadata.toLoggableSessionMetadata() }

    override fun observe(): PublishSubject<RemoteLoggerOutputEvent> = outputEvents

    /**
     * Completing first lets observers see the end of the stream before the subscriptions are
     * disposed.
     */
    override fun release() {
        outputEvents.onComplete()
        disposables.dispose()
    }

    sealed class RemoteLoggerOutputEvent : OutputEvent {
        data class SessionMetadataEvent(
            val adTechRemoteLog: AdTechRemoteLog,
            val remoteLogData: LoggableSessionMetadata,
            val session: SessionMetadata,
        ) : RemoteLoggerOutputEvent()
    }

    class RemoteLoggingModuleFactory(private val remoteLogger: RemoteLogger) : Module.ModuleFactory {
        override fun createModule(coordinatorApi: CoordinatorApi) = RemoteLoggingModule(remoteLogger, coordinatorApi)
    }

    private companion object {
        @Suppress("TopLevelPropertyNaming")
        private const val LIFECYCLE_CATEGORY = "lifecycle"

        @Suppress("TopLevelPropertyNaming")
        private const val INITIALIZE_EVENT = "adtech_initialize"
    }
}

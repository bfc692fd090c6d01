/*
 * Turns coordinator playback events into Nielsen DCR output events and hands them to the EMM
 * sender. For each init-and-metadata pair that the GDPR filter accepts, it picks a market-specific
 * event factory, builds a shared payload stream, pairs each payload with a stored session that is
 * reused or renewed, and emits an optional EMM ping before the payload event. Events pass through
 * a PublishSubject, and the module subscribes to that same subject to dispatch them. The session
 * store holds the current session and a first party ID that is renewed after 180 days.
 */
package com.veltavo.adtech.nielsen.dcr.module

import com.veltavo.adtech.common.extensions.addTo
import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.GdprSessionFilter
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.core.modules.events.flatMapOnInitAndMetadata
import com.veltavo.adtech.nielsen.dcr.NielsenDcrConfig
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload
import com.veltavo.adtech.nielsen.dcr.domain.generateSessionId
import com.veltavo.adtech.nielsen.dcr.module.denmark.DenmarkEventFactory
import com.veltavo.adtech.nielsen.dcr.module.sweden.SwedenEventFactory
import com.veltavo.adtech.nielsen.dcr.module.usa.UsaEventFactory
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.Date
import kotlin.time.Duration.Companion.days

internal class NielsenDcrModule(
    nielsenRepository: NielsenEmmSender,
    private val nielsenSessionStorage: NielsenSessionStore,
    private val config: NielsenDcrConfig,
    coordinatorApi: CoordinatorApi,
    userTrackingUseCase: GdprSessionFilter,
    private val getCurrentTimestampMs: () -> Long = { Date().time },
) : Module<NielsenDcrModule.NielsenDCRModuleEvent> {

    private val moduleEventsPublisher: PublishSubject<NielsenDCRModuleEvent> = PublishSubject.create()

    private val disposables = CompositeDisposable()

    override fun observe() = moduleEventsPublisher

    override fun release() {
        // Completing the subject before disposing lets the dispatch subscriber see the completion
        // signal.
        observe().onComplete()
        disposables.dispose()
    }

    init {
        coordinatorApi.events().flatMapOnInitAndMetadata { streamData, metadata ->
            if (userTrackingUseCase.isEligible(streamData.sessionMetadata)) {
                val currentTimestamp = getCurrentTimestampMs()

                // This ID goes only to the event factory; the per-payload NielsenSession gets its
                // own ID in getOrCreateSession.
                val sessionId = generateSessionId(currentTimestamp)

                // The first party ID is fetched, and stored when missing or expired, for every
                // market, although only DK and SE factories receive it.
                val module = createModule(
                    streamData.sessionMetadata,
                    metadata,
                    getOrCreateFirstPartyId(currentTimestamp),
                    sessionId
                )

                // share() makes both zip inputs use one upstream subscription; without it the
                // payload pipeline would be subscribed to twice.
                val sharedPayloads = nielsenPayloads(
                    coordinatorApi.events(),
                    metadata.streamType,
                    config.readTimeout,
                    module
                ).share()

                val sessionStream = sharedPayloads.mapToSessions()
                // Sessions are mapped from the same shared payloads, so zip pairs each payload
                // with the session computed for it; concatMap keeps the ping ahead of its payload.
                Observable.zip(sharedPayloads, sessionStream) { payload, (session, isNewSession) ->
                    buildEvents(payload, session, isNewSession)
                }.concatMap { it }
            } else {
                // Ineligible sessions produce no events for this pair.
                Observable.empty()
            }
        }.subscribe(
            moduleEventsPublisher::onNext,
            moduleEventsPublisher::onError,
            moduleEventsPublisher::onComplete
        ).addTo(disposables)

        // A PublishSubject does not replay, so events emitted before this subscription exists
        // never reach the sender.
        observe().subscribe { handleModuleEvent(nielsenRepository, it) }.addTo(disposables)
    }

    private fun getOrCreateSession(payload: PlaybackPayload): Pair<NielsenSession, Boolean> {
        val session = nielsenSessionStorage.session

        val currentTimestamp = getCurrentTimestampMs()

        return if (session == null || isSessionExpired(session, currentTimestamp)) {
            val newSession = NielsenSession(
                generateSessionId(currentTimestamp),
                currentTimestamp,
            )

            nielsenSessionStorage.saveSession(newSession)
            newSession to true
        } else {
            // Reusing a session moves its last-used time forward, so expiry counts from the most
            // recent payload, not from creation.
            nielsenSessionStorage.setLastUsedMillis(currentTimestamp)
            session to false
        }
    }

    /**
     * Create relevant nielsen module for given stream
     */
    private fun createModule(
        session: SessionMetadata,
        metadata: LoadedMetadata,
        firstPartyId: NielsenFirstPartyId,
        sessionId: String,
    ) =
        when (config.sdkConfig) {
            // Any market other than DK and SE falls through to the USA factory.
            Market.DK -> DenmarkEventFactory(config, session, metadata, firstPartyId, sessionId)
            Market.SE -> SwedenEventFactory(config, session, metadata, firstPartyId, sessionId)
            else -> UsaEventFactory(
                config,
                session,
                metadata,
                sessionId
            )
        }

    private fun getOrCreateFirstPartyId(currentTimestamp: Long): NielsenFirstPartyId {
        val firstPartyId = nielsenSessionStorage.firstPartyId
        return if (firstPartyId == null || isFirstPartyIdExpired(firstPartyId, currentTimestamp)) {
            NielsenFirstPartyId(
                id = generateSessionId(currentTimestamp),
                created = currentTimestamp,
            ).also { nielsenSessionStorage.setFirstPartyId(it) }
        } else {
            firstPartyId
        }
    }

    // Example: created at 0, and 180 days is 15,552,000,000 ms; at exactly that time the ID is
    // still valid, one millisecond later it is replaced.
    private fun isFirstPartyIdExpired(firstPartyId: NielsenFirstPartyId, currentTimestamp: Long) =
        currentTimestamp > firstPartyId.created + 180.days.inWholeMilliseconds

    // Example: last used 1,000,000 and connectTimeout 1,800,000 ms; at 2,800,000 the difference
    // equals last used, so the session is kept, and at 2,900,000 it is expired.
    private fun isSessionExpired(
        session: NielsenSession,
        currentTimestamp: Long
    ): Boolean = currentTimestamp - config.connectTimeout.millis > session.lastUsedTimeMillis

    private fun Observable<PlaybackPayload>.mapToSessions(): Observable<Pair<NielsenSession, Boolean>> =
        map { getOrCreateSession(it) }

    private fun buildEvents(
        payload: PlaybackPayload,
        nielsenSession: NielsenSession,
        isNewSession: Boolean
    ): Observable<NielsenDCRModuleEvent> {
        // The EMM ping is only sent when a new session has been started
        val emmPingEvent = config.appVersion
            ?.takeIf { isNewSession }
            ?.let { NiesenDCREMMPingEvent(nielsenSession.sessionId, it) }

        val payloadEvent = NielsenDCRPayloadEvent(
            appId = config.apiPath,
            sessionId = nielsenSession.sessionId,
            payload = payload
        )
        // With a ping the observable emits the ping first, then the payload; otherwise only the
        // payload.
        return emmPingEvent?.let { Observable.just<NielsenDCRModuleEvent>(it, payloadEvent) }
            ?: Observable.just(payloadEvent)
    }

    private fun handleModuleEvent(repository: NielsenEmmSender, moduleEvent: NielsenDCRModuleEvent) {
        // The event type is sealed, so both subclasses are handled and no else branch is needed.
        when (moduleEvent) {
            is NiesenDCREMMPingEvent -> {
                repository.sendEmmPing(moduleEvent.emmPingUrlTemplate, moduleEvent.sessionId)
            }

            is NielsenDCRPayloadEvent -> {
                repository.sendPayload(moduleEvent.appId, moduleEvent.sessionId, moduleEvent.payload)
            }
        }
    }

    sealed class NielsenDCRModuleEvent : OutputEvent

    data class NiesenDCREMMPingEvent(
        internal val sessionId: String,
        internal val emmPingUrlTemplate: String
    ) : NielsenDCRModuleEvent()

    data class NielsenDCRPayloadEvent(
        internal val appId: String,
        internal val sessionId: String,
        internal val payload: PlaybackPayload
    ) : NielsenDCRModuleEvent()

    class ModuleFactory(
        private val config: NielsenDcrConfig,
        private val repository: NielsenEmmSender,
        private val sessionStorage: NielsenSessionStore,
        private val userTrackingUseCase: GdprSessionFilter,
    ) : Module.ModuleFactory {

        /**
         * The module is typed Module<NielsenDCRModuleEvent>, and the factory interface expects
         * Module<Any>; the cast is unchecked, which the annotation silences.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createModule(coordinatorApi: CoordinatorApi): Module<Any> = NielsenDcrModule(
            repository,
            sessionStorage,
            config,
            coordinatorApi,
            userTrackingUseCase,
        ) as Module<Any>
    }
}

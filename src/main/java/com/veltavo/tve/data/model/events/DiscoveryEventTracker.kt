package com.veltavo.tve.data.model.events

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.veltavo.adtech.core.models.SessionIdFactory
import com.veltavo.android.events.DiscoveryEvent
import com.veltavo.android.events.SessionState
import com.veltavo.android.events.exceptions.DiscoveryEventsException
import com.veltavo.android.events.interfaces.IDiscoveryEventHandler
import com.veltavo.android.events.interfaces.IHttpService
import com.veltavo.android.events.payloads.ClientAttributes
import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.tve.data.model.DiscoveryEventTrackerAttributes
import com.veltavo.tve.eventtracker.plugin.ConsentEventPlugin
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The app's analytics session and event queue: events are stamped with the current session and
 * sent in batches through the [IHttpService]; a batch goes out when it is full, when an event asks
 * to go immediately, or when the app goes to the background. A session starts with the first event
 * or app start after the previous one expired, and its session event carries the client and
 * product.
 */
class DiscoveryEventTracker(
    private val networkTracker: NetworkTracker,
    private val eventData: DiscoveryEventTrackerAttributes,
    private val httpService: IHttpService,
    private val clock: () -> Long = System::currentTimeMillis,
) : ConsentEventPlugin, SessionStateProvider, IDiscoveryEventHandler, LifecycleEventObserver {

    private val queue = mutableListOf<DiscoveryEvent>()
    private val sessionIdSubject = BehaviorSubject.create<String>()
    private val collectionIdSubject = BehaviorSubject.create<String>()
    private var session: SessionState? = null
    private var sessionInitialised = false
    private var lastSentTimeStamp = 0L

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> currentSession()
            Lifecycle.Event.ON_STOP -> flush()
            else -> Unit
        }
    }

    override fun trackEvent(payload: DiscoveryPayload, isImmediately: Boolean) {
        val state = currentSession()
        synchronized(queue) {
            queue.add(DiscoveryEvent(payload.eventType, clock(), payload, state))
        }
        if (isImmediately || synchronized(queue) { queue.size } >= BATCH_SIZE) flush()
    }

    override fun setCollectionId(collectionId: String?) {
        collectionIdSubject.onNext(collectionId.orEmpty())
    }

    override fun getCurrentSessionState(): SessionState = currentSession()

    fun isSessionInitialised(): Boolean = sessionInitialised

    fun observeSessionIdUpdate(): Observable<String> = sessionIdSubject.distinctUntilChanged()

    fun observeCollectionIdUpdate(): Observable<String> = collectionIdSubject.distinctUntilChanged()

    /**
     * Hands every queued event to the HTTP service as one batch.
     */
    fun flush() {
        val batch = synchronized(queue) {
            queue.toList().also { queue.clear() }
        }
        if (batch.isNotEmpty()) {
            httpService.sendData(batch, this, lastSentTimeStamp)
        }
    }

    override fun onSendSucceeded(events: List<DiscoveryEvent>, lastSentTimeStamp: Long) {
        this.lastSentTimeStamp = clock()
        if (events.any { it.type == EventType.SESSION }) {
            sessionInitialised = true
        }
    }

    /**
     * A failed batch goes back to the head of the queue and is sent again with the next one.
     */
    override fun onSendFailed(events: List<DiscoveryEvent>, exception: DiscoveryEventsException) {
        synchronized(queue) {
            queue.addAll(0, events)
        }
    }

    /**
     * Returns the live session, extending its expiry; an expired or missing session is replaced by
     * a new one whose session event is queued.
     */
    @Synchronized
    private fun currentSession(): SessionState {
        val now = clock()
        val current = session
        if (current != null && now < current.expirationTime) {
            return current.copy(expirationTime = now + SESSION_TIMEOUT_MS).also { session = it }
        }
        val started = SessionState(SessionIdFactory.generate(), now, now + SESSION_TIMEOUT_MS)
        session = started
        sessionInitialised = false
        synchronized(queue) {
            queue.add(
                DiscoveryEvent(
                    EventType.SESSION,
                    now,
                    null,
                    started,
                    eventData.clientAttributes.withConnectionType(networkTracker.getConnectionType()),
                    eventData.productAttributes,
                ),
            )
        }
        sessionIdSubject.onNext(started.id)
        return started
    }

    private fun ClientAttributes.withConnectionType(connection: ClientAttributes.ConnectionType) =
        ClientAttributes(device, os, type, advertisingId, limitAdTracking, connection)

    companion object {
        const val BATCH_SIZE = 20
        const val SESSION_TIMEOUT_MS = 30 * 60 * 1000L
    }
}

/*
 * Registers CastSessionListener with the SDK session manager and relays its events into this
 * monitor's own subject. At start it also emits Connected if a session is already connected.
 * start() unregisters first, so repeated starts do not stack listeners or subscriptions. stop()
 * undoes both.
 */
package com.veltavo.player.cast.session

import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

internal class CastSessionMonitor(
    private val sessionManager: SessionManager,
    private val castSessionListener: CastSessionListener
) {

    private val eventSubject = PublishSubject.create<CastSessionEvent>()

    fun getEvents(): Observable<CastSessionEvent> = eventSubject

    private var subscription: Disposable? = null

    fun start() {
        unregisterListeners()

        sessionManager.addSessionManagerListener(
            castSessionListener,
            CastSession::class.java
        )

        // This relay lives until unregisterListeners disposes it. The monitor's subject is never
        // completed, so its subscribers stay attached across stop and start.
        subscription = castSessionListener.getEvents()
            .subscribe { event -> eventSubject.onNext(event) }

        // notify the session is already connected after the listener registration
        val session = sessionManager.currentCastSession
        if (session != null && session.isConnected) {
            // Connected is emitted only here, covering a session that connected before
            // registration and so produces no start callback.
            eventSubject.onNext(CastSessionEvent.Connected)
        }
    }

    fun stop() {
        unregisterListeners()
    }

    fun unregisterListeners() {
        subscription?.dispose()
        sessionManager.removeSessionManagerListener(
            castSessionListener,
            CastSession::class.java
        )
    }
}

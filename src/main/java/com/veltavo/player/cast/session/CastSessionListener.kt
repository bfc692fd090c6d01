/*
 * Turns the Cast SDK's session callbacks into a stream of CastSessionEvent values, one event per
 * callback. Ending, and suspension for reasons 1 and 2, store the session's content position in
 * pendingContentType. The next end callback attaches that stored position to its Ended event and
 * then clears it. If nothing was stored, Ended carries CastPosition.Ended.
 */
package com.veltavo.player.cast.session

import com.veltavo.player.cast.data.CastPosition
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

internal class CastSessionListener : SessionManagerListener<CastSession> {

    /**
     * Events emitted while no one is subscribed are dropped, because a PublishSubject replays
     * nothing.
     */
    private val eventSubject = PublishSubject.create<CastSessionEvent>()

    fun getEvents(): Observable<CastSessionEvent> = eventSubject

    // stores the content type when the session is suspended or ending and emits it when the session ends
    private var pendingContentType: CastPosition? = null

    override fun onSessionEnded(session: CastSession, error: Int) {
        eventSubject.onNext(CastSessionEvent.Ended(pendingContentType ?: CastPosition.Ended))
        // Reset after emitting so a later session does not inherit this position.
        pendingContentType = null
    }

    override fun onSessionEnding(session: CastSession) {
        // Overwrites any position stored at suspension with the session's state at ending.
        pendingContentType = session.toContentType()
        eventSubject.onNext(CastSessionEvent.Ending)
    }

    override fun onSessionResumeFailed(session: CastSession, error: Int) {
        eventSubject.onNext(CastSessionEvent.ResumeFailed)
    }

    override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
        eventSubject.onNext(CastSessionEvent.Resumed)
    }

    override fun onSessionResuming(session: CastSession, sessionId: String) {
        eventSubject.onNext(CastSessionEvent.Resuming)
    }

    override fun onSessionStartFailed(session: CastSession, error: Int) {
        eventSubject.onNext(CastSessionEvent.StartFailed)
    }

    override fun onSessionStarted(session: CastSession, sessionId: String) {
        // A missing device or name becomes an empty string rather than null.
        val deviceName = session.castDevice?.friendlyName.orEmpty()
        eventSubject.onNext(CastSessionEvent.Started(deviceName = deviceName))
    }

    override fun onSessionStarting(session: CastSession) {
        eventSubject.onNext(CastSessionEvent.Starting)
    }

    override fun onSessionSuspended(session: CastSession, reason: Int) {
        // only suspension reasons 1 and 2 keep the content type for the ended event
        when (reason) {
            1,
            2 -> {
                pendingContentType = session.toContentType()
            }
        }
        // Suspended is emitted for every reason, after the optional store.
        eventSubject.onNext(CastSessionEvent.Suspended)
    }
}

/*
 * Starts listening for Cast state changes at construction and republishes each mapped state
 * through a BehaviorSubject. A new subscriber first gets the latest state, if one exists, and then
 * each later change. stop() only removes the listener and leaves the subject open.
 */
package com.veltavo.player.cast.state

import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastStateListener
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

internal class CastStateMonitor(
    private val castContext: CastContext
) {
    private val stateSubject = BehaviorSubject.create<CastStateEvent>()

    /**
     * hide() keeps callers from casting the result back to the subject and pushing states.
     */
    fun getStates(): Observable<CastStateEvent> = stateSubject.hide()

    private val stateListener = StateChangeListener()

    init {
        castContext.addCastStateListener(stateListener)
    }

    fun stop() {
        castContext.removeCastStateListener(stateListener)
    }

    private inner class StateChangeListener : CastStateListener {
        override fun onCastStateChanged(newState: Int) {
            val state = CastStateMapper.toCastState(newState)
            stateSubject.onNext(state)
        }
    }
}

/*
 * Implements CastEventObserver with no behaviour at all. Every stream is Observable.empty(), which
 * completes at once without emitting, and disconnect and reset do nothing.
 */
package com.veltavo.cast

import io.reactivex.Observable

class NoOpCastSource : CastEventObserver {

    override fun observeSessionStarted(): Observable<CastEventObserver.CastEvent> {
        return Observable.empty()
    }

    override fun observeSessionEnded(): Observable<CastEventObserver.CastEvent> {
        return Observable.empty()
    }

    override fun observeMediaLoaded(): Observable<CastEventObserver.CastEvent> {
        return Observable.empty()
    }

    override fun observeMediaUnloaded(): Observable<CastEventObserver.CastEvent> {
        return Observable.empty()
    }

    override fun observeMediaStateChanges(): Observable<CastEventObserver.CastEvent> {
        return Observable.empty()
    }

    /**
     * Subscribers get no casting state, not even false, so code that waits for a first value never
     * receives one.
     */
    override fun observeCastingState(): Observable<Boolean> {
        return Observable.empty()
    }

    override fun observeSessionErrors(): Observable<CastEventObserver.CastEvent> {
        return Observable.empty()
    }

    override fun observeStatus(): Observable<CastEventObserver.CastEvent> {
        return Observable.empty()
    }

    /**
     * No position is ever reported, so consumers keep whatever position they held before.
     */
    override fun observePosition(): Observable<CastEventObserver.CastEvent.Position> {
        return Observable.empty()
    }

    override fun observeDeviceNames(): Observable<CastEventObserver.CastEvent.DeviceName> {
        return Observable.empty()
    }

    /**
     * Nothing is subscribed here, so reset has nothing to dispose.
     */
    override fun disconnect() = Unit

    override fun reset() = Unit
}

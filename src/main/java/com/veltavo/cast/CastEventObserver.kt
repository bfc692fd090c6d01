package com.veltavo.cast

import io.reactivex.Observable

/**
 * Exposes cast session and media events as streams; Empty carries no payload.
 */
interface CastEventObserver {
    sealed class Event {
        data class Position(val positionMs: Long) : Event()

        data class DeviceName(val deviceName: String) : Event()

        object Empty : Event()
    }

    fun observeSessionStarted(): Observable<Event>
    fun observeSessionEnded(): Observable<Event>
    fun observeMediaLoaded(): Observable<Event>
    fun observeMediaUnloaded(): Observable<Event>
    fun observeCastingState(): Observable<Boolean>
    fun observeSessionErrors(): Observable<Event>
    /**
     * Position and device-name streams are typed to their own event so callers need no cast.
     */
    fun observePosition(): Observable<Event.Position>
    fun disconnect()
    fun reset()
    fun observeMediaStateChanges(): Observable<Event>
    fun observeStatus(): Observable<Event>
    fun observeDeviceNames(): Observable<Event.DeviceName>
}

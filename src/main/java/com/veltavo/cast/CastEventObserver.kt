/*
 * Declares the cast event streams and session controls that cast session managers delegate to,
 * with events carried as a small sealed type.
 */
package com.veltavo.cast

import io.reactivex.Observable

interface CastEventObserver {
    sealed class CastEvent {
        data class Position(val positionMs: Long) : CastEvent()

        data class DeviceName(val deviceName: String) : CastEvent()

        /**
         * Position and DeviceName carry a value, while Empty carries none, so a stream typed
         * CastEvent can emit it as a bare signal.
         */
        object Empty : CastEvent()
    }

    fun observeSessionStarted(): Observable<CastEvent>
    fun observeSessionEnded(): Observable<CastEvent>
    fun observeMediaLoaded(): Observable<CastEvent>
    fun observeMediaUnloaded(): Observable<CastEvent>
    fun observeCastingState(): Observable<Boolean>
    fun observeSessionErrors(): Observable<CastEvent>
    fun observePosition(): Observable<CastEvent.Position>
    fun disconnect()
    fun reset()
    fun observeMediaStateChanges(): Observable<CastEvent>
    fun observeStatus(): Observable<CastEvent>
    fun observeDeviceNames(): Observable<CastEvent.DeviceName>
}

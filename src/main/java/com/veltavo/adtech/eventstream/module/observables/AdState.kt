/*
 * A closed set of ad playback states, each held as a singleton object.
 */
package com.veltavo.adtech.eventstream.module.observables

sealed class AdState {
    object Idle : AdState()
    object Error : AdState()
    object Buffering : AdState()
    object Playing : AdState()
    object Stopped : AdState()
}

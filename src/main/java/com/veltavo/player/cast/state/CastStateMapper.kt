/*
 * Maps each of the four Cast SDK CastState integer constants to its CastStateEvent and returns
 * Unknown for any other integer, so callers never handle raw codes.
 */
package com.veltavo.player.cast.state

import com.google.android.gms.cast.framework.CastState

internal object CastStateMapper {

    fun toCastState(state: Int): CastStateEvent {
        return when (state) {
            CastState.NO_DEVICES_AVAILABLE -> CastStateEvent.NoDevicesAvailable
            CastState.NOT_CONNECTED -> CastStateEvent.NotConnected
            CastState.CONNECTING -> CastStateEvent.Connecting
            CastState.CONNECTED -> CastStateEvent.Connected
            else -> CastStateEvent.Unknown
        }
    }
}

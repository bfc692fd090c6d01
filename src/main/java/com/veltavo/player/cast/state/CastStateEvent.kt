/*
 * Cast availability and connection states; Unknown stands for any code CastStateMapper does not
 * map.
 */
package com.veltavo.player.cast.state

sealed class CastStateEvent {
    object Unknown : CastStateEvent()
    object NoDevicesAvailable : CastStateEvent()
    object NotConnected : CastStateEvent()
    object Connecting : CastStateEvent()
    object Connected : CastStateEvent()
}

/*
 * Models where playback starts; only Position carries a real time, while both objects report zero
 * milliseconds.
 */
package com.veltavo.videoplayer.common.contentmodel

import java.io.Serializable

sealed class StartPosition : Serializable {
    object Unspecified : StartPosition()
    object Beginning : StartPosition()
    data class Position(override val startPositionMs: Long) : StartPosition()

    open val startPositionMs: Long
        get() = 0
}

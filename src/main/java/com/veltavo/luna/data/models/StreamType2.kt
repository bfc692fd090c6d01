/*
 * Maps stream type strings onto a fixed set of singleton StreamType2 values.
 */
package com.veltavo.luna.data.models

import java.util.Locale

/**
 * Represents the type of a video
 *
 */
sealed class StreamType2(val type: String) {
    object Live : StreamType2(type = "live")
    object Replay : StreamType2(type = "replay")
    object Vtr : StreamType2(type = "vtr")
    object Simulcast : StreamType2(type = "simulcast")
    object Unspecified : StreamType2(type = "")

    companion object {
        fun fromType(type: String): StreamType2 {
            // Matching lowercases the input with an English locale, so "LIVE" gives Live; any
            // string that matches none of the four named types gives Unspecified.
            return when (type.lowercase(Locale.ENGLISH)) {
                Live.type -> Live
                Replay.type -> Replay
                Vtr.type -> Vtr
                Simulcast.type -> Simulcast
                else -> Unspecified
            }
        }
    }
}

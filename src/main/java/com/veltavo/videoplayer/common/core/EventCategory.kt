package com.veltavo.videoplayer.common.core

/**
 * What a player event (e.g. a loaded segment) is about.
 */
enum class EventCategory {
    AUDIO,
    VIDEO,
    OTHER
}

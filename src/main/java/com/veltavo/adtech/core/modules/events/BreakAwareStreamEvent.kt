/*
 * Adds, to a stream-timed event, where playback sits relative to ad breaks.
 */
package com.veltavo.adtech.core.modules.events

interface BreakAwareStreamEvent : StreamTimedEvent {
    val breakPosition: BreakPosition
}

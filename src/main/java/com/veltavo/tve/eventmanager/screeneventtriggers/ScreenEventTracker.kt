package com.veltavo.tve.eventmanager.screeneventtriggers

import com.veltavo.tve.eventtracker.EventTracker

/**
 * The screen event listener the event manager module hands out, backed by the event tracker.
 */
class ScreenEventTracker(private val eventTracker: EventTracker) : ScreenEventListener

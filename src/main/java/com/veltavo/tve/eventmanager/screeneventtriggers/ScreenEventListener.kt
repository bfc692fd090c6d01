package com.veltavo.tve.eventmanager.screeneventtriggers

/**
 * Listens to screen events; bound in the event manager module to [ScreenEventTracker].
 */
interface ScreenEventListener

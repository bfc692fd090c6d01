package com.veltavo.player.cast.events

/**
 * Turns the session, state and remote player streams into one source of cast events.
 */
interface CastCoordinator : CastEventSource

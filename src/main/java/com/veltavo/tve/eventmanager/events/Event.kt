package com.veltavo.tve.eventmanager.events

/**
 * Base of every event published to the tracker registry.
 */
abstract class Event

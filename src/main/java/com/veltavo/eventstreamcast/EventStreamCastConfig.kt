package com.veltavo.eventstreamcast

/**
 * Configuration of the event-stream-to-Cast plugin; it takes no settings.
 */
class EventStreamCastConfig

package com.veltavo.tve.eventmanager.base

import com.veltavo.tve.eventmanager.events.Event

/**
 * Hands each published event to every tracker; each tracker picks the events it accepts.
 */
abstract class EventDispatcher {

    abstract fun getTrackers(): List<FilteringEventDispatcher<*>>

    fun publish(event: Event) {
        getTrackers().forEach { it.dispatch(event) }
    }
}

package com.veltavo.tve.eventmanager.base

import com.veltavo.tve.eventmanager.events.Event

/**
 * A base dispatcher that filters incoming [Event]s
 * prior to transforming them into a new model type and handling them.
 *
 * @param E the transformed event type
 */
abstract class FilteringEventDispatcher<E> {

    /**
     * Transforms and handles the [event] if it is accepted.
     *
     * @param event the [Event] to dispatch
     */
    fun dispatch(event: Event) {
        // transform and handle run only for accepted events, so subclasses may assume in transform
        // that accepts returned true; rejected events are dropped silently.
        if (accepts(event)) {
            // Each accepted event is transformed exactly once and that single result is handed to
            // handle.
            val transformedEvent = transform(event)
            handle(transformedEvent)
        }
    }

    /**
     * Identifies whether or not the [event] is acceptable for this dispatcher.
     *
     * @param event the [Event] to check
     *
     * @return `true` if the [event] is acceptable, `false` if not.
     */
    abstract fun accepts(event: Event): Boolean

    /**
     * Transforms the given [Event] into its corresponding event model.
     *
     * @param event the [Event] to transform
     *
     * @return a new transformed event model
     */
    abstract fun transform(event: Event): E

    /**
     * Handles the transformed event.
     *
     * @param transformedEvent the transformed event
     */
    abstract fun handle(transformedEvent: E)
}

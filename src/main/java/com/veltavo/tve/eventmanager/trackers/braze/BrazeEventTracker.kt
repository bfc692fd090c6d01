/*
 * Forwards events that carry a Braze event to BrazeManager as a logged custom event.
 */
package com.veltavo.tve.eventmanager.trackers.braze

import com.braze.models.outgoing.BrazeProperties
import com.veltavo.tve.braze.BrazeEventBase
import com.veltavo.tve.braze.BrazeManager
import com.veltavo.tve.eventmanager.base.FilteringEventDispatcher
import com.veltavo.tve.eventmanager.events.BrazeEventSource
import com.veltavo.tve.eventmanager.events.Event

class BrazeEventTracker(private val brazeManager: BrazeManager) :
    FilteringEventDispatcher<BrazeEventBase>() {
    override fun accepts(event: Event): Boolean {
        return event is BrazeEventSource
    }

    override fun transform(event: Event): BrazeEventBase {
        // The cast only holds for events that accepts has let through.
        return (event as BrazeEventSource).brazeEvent
    }

    override fun handle(transformedEvent: BrazeEventBase) {
        // Logs under the event's own name, with properties built from its toProperties result.
        brazeManager.logEvent(transformedEvent.eventName, BrazeProperties(transformedEvent.toProperties()))
    }
}

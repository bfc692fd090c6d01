package com.veltavo.tve.eventmanager.events

import com.veltavo.tve.braze.BrazeEventBase

/**
 * An event that is also sent to Braze as a custom event.
 */
interface BrazeEventSource {
    val brazeEvent: BrazeEventBase
}

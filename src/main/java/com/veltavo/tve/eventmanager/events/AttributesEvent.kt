package com.veltavo.tve.eventmanager.events

import com.veltavo.tve.braze.BrazeAction

/**
 * An event that also changes Braze user attributes.
 */
interface AttributesEvent {
    val attributes: List<BrazeAction>
}

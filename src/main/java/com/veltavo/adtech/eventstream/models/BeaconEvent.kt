/*
 * Marks a stream event as a beacon that was either sent or acknowledged.
 */
package com.veltavo.adtech.eventstream.models

interface BeaconEvent : StreamEvent {

    val action: BeaconAction

    enum class BeaconAction(
        val value: String
    ) {
        SENT("sent"),
        ACKNOWLEDGED("acknowledged")
    }
}

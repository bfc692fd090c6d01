/*
 * Describes a delivery occurrence that combines the general event fields with beacon, position,
 * provider session and stream details, plus an optional status of sent or acknowledged.
 */
package com.veltavo.adtech.core.observability.events

import com.veltavo.adtech.core.observability.attributes.HasBeacon
import com.veltavo.adtech.core.observability.attributes.HasPositions
import com.veltavo.adtech.core.observability.attributes.HasProviderSession
import com.veltavo.adtech.core.observability.attributes.HasStreamDetails

interface DeliveryEvent : Event, HasBeacon, HasPositions, HasProviderSession, HasStreamDetails {

    val status: DeliveryStatus?

    @Suppress("unused")
    enum class DeliveryStatus(name: String) {
        SENT("request"),
        ACKNOWLEDGED("ok");
    }
}

package com.veltavo.adtech.ssaibeaconing.observability

import com.veltavo.adtech.core.observability.attributes.HasAdBreak
import com.veltavo.adtech.core.observability.events.DeliveryEvent

/**
 * Telemetry record of an SSAI slot (ad break) beacon being sent or acknowledged.
 */
interface SsaiSlotBeacon : DeliveryEvent, HasAdBreak {
    override val status: DeliveryEvent.DeliveryStatus
    val slotEventType: SlotEventType

    enum class SlotEventType {
        SLOT_IMPRESSION,
        SLOT_END
    }
}

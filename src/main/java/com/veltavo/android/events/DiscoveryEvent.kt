package com.veltavo.android.events

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.android.events.payloads.enums.EventType

/** One event as it is sent: its kind, when it happened and its payload. */
data class DiscoveryEvent(
    val type: EventType,
    val timestamp: Long,
    val payload: DiscoveryPayload?,
)

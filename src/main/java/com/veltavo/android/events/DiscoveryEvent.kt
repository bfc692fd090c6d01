package com.veltavo.android.events

import com.veltavo.android.events.payloads.ClientAttributes
import com.veltavo.android.events.payloads.ProductAttributes
import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.android.events.payloads.enums.EventType

/**
 * One event as it is sent: its kind, when it happened, its payload and the session it belongs to;
 * a session event also carries the client and product.
 */
data class DiscoveryEvent(
    val type: EventType,
    val timestamp: Long,
    val payload: DiscoveryPayload?,
    val session: SessionState? = null,
    val client: ClientAttributes? = null,
    val product: ProductAttributes? = null,
)

package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.InteractionBasePayload
import com.veltavo.android.events.payloads.enums.EventType

/** An element of a screen (a rail, a tile) that was shown to the user. */
class InteractionImpressionPayload : InteractionBasePayload(EventType.INTERACTION) {
    val action: String = "impression"
    var network: String? = null
}
